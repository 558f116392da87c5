/*
 * Writes a logcat line for each plugin lifecycle event and reports how long the plugin has been in
 * progress. resolvePlugins and startDownloadPlugin store the current SystemClock.elapsedRealtime
 * in clockMap under a name-plus-version key. Each later event for that plugin subtracts the stored
 * value from the current time to get hasCost. Only those two methods overwrite the stamp and
 * nothing in this class removes entries, so every cost runs from the latest resolve or download
 * start, not from the previous step.
 */
package com.base.bgcplugin.log;

import android.os.SystemClock;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.PluginLogger;
import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.pkg.Plugin;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * recorder logcat
 * <p>
 * logcat 记录器
 */
public class LogRecorder implements Recorder {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void startDownloadPlugin(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 885, new Class[]{Plugin.class}, Void.TYPE).isSupported) {
            return;
        }
        // elapsedRealtime counts from boot and does not jump when the wall clock is changed, so
        // the differences taken later stay meaningful.
        long nowTime = SystemClock.elapsedRealtime();
        // Replaces any stamp that resolvePlugins left for the same key, so the costs of the
        // download and later steps start from here.
        clockMap.put(getPluginKey(plugin), nowTime);
        PluginLogger.v("BgcPlugin", "start download '%s'", plugin.pluginName());
    }

    @Override
    public void downloadPluginSuccess(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 886, new Class[]{Plugin.class}, Void.TYPE).isSupported) {
            return;
        }
        // Example: a download started at 5,000 ms that finishes at 5,420 ms logs hasCost 420.
        long hasCost = SystemClock.elapsedRealtime() - getStartTime(plugin);
        PluginLogger.v("BgcPlugin", "download '%s' success, hasCost:%d", plugin.pluginName(), hasCost);
    }

    @Override
    public void downloadPluginFailed(Plugin plugin, Exception exception) {
        if (PatchProxy.proxy(new Object[]{plugin, exception}, this, changeQuickRedirect, false, 887, new Class[]{Plugin.class, Exception.class}, Void.TYPE).isSupported) {
            return;
        }
        long hasCost = SystemClock.elapsedRealtime() - getStartTime(plugin);
        // The exception is passed to PluginLogger.w together with the formatted text; the cost
        // still counts from the download start.
        PluginLogger.w("BgcPlugin", exception, "download '%s' failed, hasCost:%d", plugin.pluginName(), hasCost);
    }

    /**
     * Maps name plus version to an elapsedRealtime stamp. It is written by startDownloadPlugin and
     * resolvePlugins and read by getStartTime.
     */
    public final Map<String, Long> clockMap = new HashMap<>(8);

    @Override
    public void resolvePlugins(ArrayList<Plugin> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 875, new Class[]{ArrayList.class}, Void.TYPE).isSupported) {
            return;
        }
        // Names are appended with no separator, so plugins "a" and "b" log as "resolve plugins
        // :ab". Every plugin in the list gets the same nowTime, which gives them a common starting
        // point.
        StringBuilder builder = new StringBuilder();
        long nowTime = SystemClock.elapsedRealtime();
        for (Plugin plugin : list) {
            builder.append(plugin.pluginName());
            clockMap.put(getPluginKey(plugin), nowTime);
        }
        PluginLogger.v("BgcPlugin", "resolve plugins :%s", builder.toString());
    }

    @Override
    public void startLoadPlugin(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 877, new Class[]{Plugin.class}, Void.TYPE).isSupported) {
            return;
        }
        // Measures the time since resolve or download start, not the length of the load itself. A
        // plugin resolved at 1,000 ms logs hasCost 300 when its load starts at 1,300 ms and 500 on
        // success at 1,500 ms.
        long hasCost = SystemClock.elapsedRealtime() - getStartTime(plugin);
        PluginLogger.v("BgcPlugin", "start load plugin :%s, hasCost:%d", plugin.pluginName(), hasCost);
    }

    @Override
    public void loadPluginSuccess(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 878, new Class[]{Plugin.class}, Void.TYPE).isSupported) {
            return;
        }
        long hasCost = SystemClock.elapsedRealtime() - getStartTime(plugin);
        PluginLogger.v("BgcPlugin", "load '%s' success, hasCost:%d", plugin.pluginName(), hasCost);
    }

    @Override
    public void loadPluginFailed(Plugin plugin, PluginException exception) {
        if (PatchProxy.proxy(new Object[]{plugin, exception}, this, changeQuickRedirect, false, 879, new Class[]{Plugin.class, PluginException.class}, Void.TYPE).isSupported) {
            return;
        }
        long hasCost = SystemClock.elapsedRealtime() - getStartTime(plugin);
        PluginLogger.w("BgcPlugin", exception, "load '%s' failed, hasCost:%d", plugin.pluginName(), hasCost);
    }

    @Override
    public void startInstallPlugin(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 880, new Class[]{Plugin.class}, Void.TYPE).isSupported) {
            return;
        }
        // Install costs use the same running measure, so they include any time spent downloading
        // and loading before.
        long hasCost = SystemClock.elapsedRealtime() - getStartTime(plugin);
        PluginLogger.v("BgcPlugin", "start install '%s', hasCost:%d", plugin.pluginName(), hasCost);
    }

    @Override
    public void installPluginSuccess(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 881, new Class[]{Plugin.class}, Void.TYPE).isSupported) {
            return;
        }
        long hasCost = SystemClock.elapsedRealtime() - getStartTime(plugin);
        PluginLogger.v("BgcPlugin", "install '%s' success, hasCost:%d", plugin.pluginName(), hasCost);
    }

    @Override
    public void installPluginFailed(Plugin plugin, PluginException e) {
        if (PatchProxy.proxy(new Object[]{plugin, e}, this, changeQuickRedirect, false, 882, new Class[]{Plugin.class, PluginException.class}, Void.TYPE).isSupported) {
            return;
        }
        long hasCost = SystemClock.elapsedRealtime() - getStartTime(plugin);
        PluginLogger.w("BgcPlugin", e, "install '%s' failed, hasCost:%d", plugin.pluginName(), hasCost);
    }

    @Override
    public void pullConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 884, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // No timing here, because pullConfig has no plugin to key on.
        PluginLogger.v("BgcPlugin", "pullConfig");
    }

    @Override
    public void recordErr(Throwable err) {
        if (PatchProxy.proxy(new Object[]{err}, this, changeQuickRedirect, false, 874, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            return;
        }
        // Logs at error level with the throwable and a fixed message.
        PluginLogger.e("BgcPlugin", err, "record err");
    }

    @Override
    public void unInstallPlugin(Plugin plugin, PluginException e) {
        if (PatchProxy.proxy(new Object[]{plugin, e}, this, changeQuickRedirect, false, 883, new Class[]{Plugin.class, PluginException.class}, Void.TYPE).isSupported) {
            return;
        }
        long hasCost = SystemClock.elapsedRealtime() - getStartTime(plugin);
        // The stamp stays in clockMap after uninstall, so a later event for the same key keeps
        // measuring from it.
        PluginLogger.w("BgcPlugin", e, "uninstall '%s' for exception, hasCost:%d", plugin.pluginName(), hasCost);
    }

    /**
     * Nothing to release; clockMap keeps its entries.
     */
    @Override
    public void finish() {
    }

    /**
     * Falls back to the current time when no stamp exists, so an event for a plugin that was never
     * resolved or downloaded reports a cost of about 0 instead of failing.
     */
    private long getStartTime(Plugin plugin) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 888, new Class[]{Plugin.class}, Long.TYPE);
        if (result.isSupported) {
            return (Long) result.result;
        }
        Long startTime = clockMap.get(getPluginKey(plugin));
        if (startTime == null) {
            return SystemClock.elapsedRealtime();
        }
        return startTime;
    }

    /**
     * The key is pluginName() followed directly by pluginVersion(); name "demo" with a version
     * that prints as "3" gives "demo3", so different versions are timed separately. A null plugin
     * maps to "".
     */
    private String getPluginKey(Plugin plugin) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 876, new Class[]{Plugin.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (plugin == null) {
            return "";
        }
        return plugin.pluginName() + plugin.pluginVersion();
    }
}
