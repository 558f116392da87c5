/*
 * Progress callbacks for loading, installing, uninstalling and downloading plugins, bracketed by
 * start and finish. The failure callbacks receive the exception that ended the step, and uninstall
 * receives an exception argument as well.
 */
package com.base.bgcplugin;

import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.pkg.Plugin;

/**
 * 插件相关操作的订阅回调，通过 SubscriptionRecorder.subscribe 注册
 */
public interface PluginCallback {

    void start();

    void finish();

    void startLoadPlugin(Plugin plugin);

    void loadPluginSuccess(Plugin plugin);

    void loadPluginFailed(Plugin plugin, PluginException e);

    void startInstallPlugin(Plugin plugin);

    void installPluginSuccess(Plugin plugin);

    void installPluginFailed(Plugin plugin, PluginException e);

    void unInstallPlugin(Plugin plugin, PluginException e);

    void startDownloadPlugin(Plugin plugin);

    void downloadPluginSuccess(Plugin plugin);

    void downloadPluginFailed(Plugin plugin, Exception e);
}
