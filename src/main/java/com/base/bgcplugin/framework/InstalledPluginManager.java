/*
 * Shared framework state. Loading a plugin builds a LoadedPlugin from this manager and records it
 * under its package name, and lookups by package name read that map. The map is concurrent, so
 * readers on other threads need no lock.
 */
package com.base.bgcplugin.framework;

import android.app.IActivityManager;
import android.content.Context;

import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.pkg.InstalledPlugin;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 已安装插件管理
 * <p>
 * Holds the host context, the plugins' work dir, the loaded plugins by package name, the
 * signature md5 that plugins must match and the hooked activity manager.
 */
public class InstalledPluginManager {
    public static final String WORK_DIR = "bgc_plugin";

    public final Context hostContext;
    public final File pluginWorkDir;
    public final String signature;
    /**
     * Keyed by package name; putting a name that is already present replaces the earlier entry.
     */
    public final Map<String, LoadedPlugin> loadedPlugins = new ConcurrentHashMap<>(8);
    public IActivityManager activityManager;

    public InstalledPluginManager(Context context, String signature) {
        // The application context is kept, so an Activity passed in is not held for the life of
        // the manager.
        this.hostContext = context.getApplicationContext();
        // getDir creates the private dir if it is missing, so the work dir exists as soon as the
        // manager does.
        this.pluginWorkDir = context.getDir(WORK_DIR, Context.MODE_PRIVATE);
        this.signature = signature;
    }

    /**
     * Loads the plugin and keeps it by its package name.
     */
    public LoadedPlugin loadPlugin(InstalledPlugin plugin) throws PluginException {
        // The constructor does the actual load; if it throws, nothing is put and the exception
        // goes to the caller.
        LoadedPlugin loaded = new LoadedPlugin(this, plugin);
        loadedPlugins.put(loaded.getPackageName(), loaded);
        return loaded;
    }

    public Context getHostContext() {
        return hostContext;
    }

    public File getPluginWorkDir() {
        return pluginWorkDir;
    }

    public String getSignature() {
        return signature;
    }

    public LoadedPlugin getLoadedPlugin(String packageName) {
        // ConcurrentHashMap rejects null keys, so an intent without the package extra answers null
        // instead of throwing.
        return packageName == null ? null : loadedPlugins.get(packageName);
    }

    public void setActivityManager(IActivityManager activityManager) {
        this.activityManager = activityManager;
    }
}
