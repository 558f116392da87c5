/*
 * Tracks by plugin name which plugins have loaded or installed successfully, so callers can query
 * them. loadPluginSuccess and installPluginSuccess add the plugin to their maps, unInstallPlugin
 * removes the name from both, and the other events are ignored. checkLoaded, getLoaded and
 * checkInstall read those maps, and a loaded plugin also counts as installed.
 */
package com.base.bgcplugin.log;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.pkg.Plugin;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 状态监听
 */
public class StateRecorder implements Recorder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Keyed by pluginName() only, so a later success for another version of the same name replaces
     * the stored plugin. ConcurrentHashMap allows queries to run alongside updates from other
     * threads, and it rejects a null key with NullPointerException.
     */
    public final Map<String, Plugin> loadPluginMap = new ConcurrentHashMap<>(8);
    public final Map<String, Plugin> installPluginMap = new ConcurrentHashMap<>(8);

    @Override
    public void resolvePlugins(ArrayList<Plugin> list) {

    }

    @Override
    public void startLoadPlugin(Plugin plugin) {

    }

    @Override
    public void loadPluginSuccess(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 907, new Class[]{Plugin.class}, Void.TYPE).isSupported) {
            return;
        }
        loadPluginMap.put(plugin.pluginName(), plugin);
    }

    @Override
    public void loadPluginFailed(Plugin plugin, PluginException e) {

    }

    @Override
    public void startInstallPlugin(Plugin plugin) {

    }

    @Override
    public void installPluginSuccess(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 908, new Class[]{Plugin.class}, Void.TYPE).isSupported) {
            return;
        }
        installPluginMap.put(plugin.pluginName(), plugin);
    }

    @Override
    public void installPluginFailed(Plugin plugin, PluginException e) {

    }

    @Override
    public void unInstallPlugin(Plugin plugin, PluginException e) {
        if (PatchProxy.proxy(new Object[]{plugin, e}, this, changeQuickRedirect, false, 909, new Class[]{Plugin.class, PluginException.class}, Void.TYPE).isSupported) {
            return;
        }
        // Clears both maps whichever stage the plugin reached; removing a name that is absent has
        // no effect.
        loadPluginMap.remove(plugin.pluginName());
        installPluginMap.remove(plugin.pluginName());
    }

    @Override
    public void pullConfig() {

    }

    @Override
    public void startDownloadPlugin(Plugin plugin) {

    }

    @Override
    public void downloadPluginSuccess(Plugin plugin) {

    }

    @Override
    public void downloadPluginFailed(Plugin plugin, Exception exception) {

    }

    @Override
    public void recordErr(Throwable err) {

    }

    @Override
    public void finish() {

    }

    public boolean checkLoaded(String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 904, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Unknown names and uninstalled plugins give false.
        return loadPluginMap.containsKey(name);
    }

    public Plugin getLoaded(String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 905, new Class[]{String.class}, Plugin.class);
        if (result.isSupported) {
            return (Plugin) result.result;
        }
        // Returns null when the name was never loaded or has since been uninstalled.
        return loadPluginMap.get(name);
    }

    public boolean checkInstall(String name) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{name}, this, changeQuickRedirect, false, 906, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A plugin that loaded without any install event still counts: if only loadPluginSuccess
        // for "demo" was seen, checkInstall("demo") is true.
        return installPluginMap.containsKey(name) || checkLoaded(name);
    }
}
