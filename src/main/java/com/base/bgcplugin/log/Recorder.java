/*
 * Callbacks for plugin lifecycle events. Download, load and install each have a start, a success
 * and a failure method, and each failure method carries the exception. resolvePlugins receives the
 * resolved plugin list, and there are further hooks for uninstall, config pulls, stray errors and
 * finish.
 */
package com.base.bgcplugin.log;

import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.pkg.Plugin;

import java.util.ArrayList;

/**
 * recorder of plugin lifecycle events
 * <p>
 * 插件生命周期事件记录器
 */
public interface Recorder {

    void startDownloadPlugin(Plugin plugin);

    void downloadPluginSuccess(Plugin plugin);

    void downloadPluginFailed(Plugin plugin, Exception exception);

    void resolvePlugins(ArrayList<Plugin> list);

    void startLoadPlugin(Plugin plugin);

    void loadPluginSuccess(Plugin plugin);

    void loadPluginFailed(Plugin plugin, PluginException e);

    void startInstallPlugin(Plugin plugin);

    void installPluginSuccess(Plugin plugin);

    void installPluginFailed(Plugin plugin, PluginException e);

    void unInstallPlugin(Plugin plugin, PluginException e);

    void pullConfig();

    void recordErr(Throwable err);

    void finish();
}
