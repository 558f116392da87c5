/*
 * Context handed to plugin code. Class loading, resources, assets, theme, application info and
 * code path come from the LoadedPlugin, and everything else goes to the wrapped base.
 */
package com.base.bgcplugin.framework;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

/**
 * 插件上下文
 * <p>
 * Wraps a host context (the host's own when none is given) and answers with the plugin's class
 * loader, resources, assets, theme and application info.
 */
public class PluginContext extends ContextWrapper {
    public final LoadedPlugin mPlugin;

    public PluginContext(LoadedPlugin plugin) {
        this(plugin, plugin.getHostContext());
    }

    public PluginContext(LoadedPlugin plugin, Context base) {
        super(base);
        this.mPlugin = plugin;
    }

    @Override
    public Context getApplicationContext() {
        Context application = mPlugin.getApplication();
        // Falls back to the base's application context while the plugin's getApplication returns
        // null.
        return application != null ? application : super.getApplicationContext();
    }

    @Override
    public ApplicationInfo getApplicationInfo() {
        return mPlugin.getApplicationInfo();
    }

    @Override
    public ClassLoader getClassLoader() {
        return mPlugin.getClassLoader();
    }

    @Override
    public Resources getResources() {
        return mPlugin.getResources();
    }

    @Override
    public AssetManager getAssets() {
        return mPlugin.getAssets();
    }

    @Override
    public Resources.Theme getTheme() {
        return mPlugin.getTheme();
    }

    @Override
    public String getPackageCodePath() {
        // Reports the plugin's code path instead of the host's, so code that opens its own package
        // file reads the plugin.
        return mPlugin.getCodePath();
    }
}
