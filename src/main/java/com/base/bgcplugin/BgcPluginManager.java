/*
 * Lazily created singleton that owns the recorders and, once start has run, the
 * InstalledPluginManager. start must come first: it builds the manager that loadPlugin and
 * getPluginDebugDir depend on. It then pulls recorder config, installs the framework hooks,
 * registers the debug receiver and reads ABI info. Finally it loads every plugin found in the
 * debug dir and closes the run with finish. Load state is answered by stateRecorder, which
 * receives events through proxyRecorder.
 */
package com.base.bgcplugin;

import android.content.Context;

import com.base.bgcplugin.broadcast.DebugPluginReceiver;
import com.base.bgcplugin.exception.HookException;
import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.framework.InstalledPluginManager;
import com.base.bgcplugin.framework.LoadedPlugin;
import com.base.bgcplugin.framework.PluginFramework;
import com.base.bgcplugin.log.ProxyRecorder;
import com.base.bgcplugin.log.StateRecorder;
import com.base.bgcplugin.log.SubscriptionRecorder;
import com.base.bgcplugin.pkg.DebugPlugin;
import com.base.bgcplugin.pkg.InstalledPlugin;
import com.base.bgcplugin.pkg.Plugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件框架入口
 * <p>
 * The framework's entry. {@link #start(Context, String)} wires the installed plugin manager, the
 * recorders, the framework hooks, the debug receiver and the debug plugins. Every step is reported
 * to {@link #proxyRecorder}; errors are recorded there rather than thrown.
 */
public class BgcPluginManager {
    public static final String DEBUG_DIR = "debug";

    /**
     * Written once under the class lock; volatile so the unlocked first check sees a fully built
     * object.
     */
    public static volatile BgcPluginManager instance;

    public final StateRecorder stateRecorder = new StateRecorder();
    public final SubscriptionRecorder subscriptionRecorder = new SubscriptionRecorder();
    /**
     * Log first, then state, then the subscribers.
     */
    public final ProxyRecorder proxyRecorder;

    /**
     * Null until start; every start replaces it, along with that manager's map of loaded plugins.
     */
    public InstalledPluginManager installedPluginManager;

    public BgcPluginManager() {
        proxyRecorder = new ProxyRecorder(stateRecorder);
        proxyRecorder.addRecorder(subscriptionRecorder);
    }

    public static BgcPluginManager getInstance() {
        if (instance == null) {
            synchronized (BgcPluginManager.class) {
                if (instance == null) {
                    instance = new BgcPluginManager();
                }
            }
        }
        return instance;
    }

    /**
     * @param context   host context
     * @param signature md5 of the certificate that plugins must be signed with
     */
    public synchronized void start(Context context, String signature) {
        installedPluginManager = new InstalledPluginManager(context, signature);
        proxyRecorder.pullConfig();
        try {
            PluginFramework.init(context, installedPluginManager, proxyRecorder);
        } catch (HookException e) {
            // A failed hook is only recorded; start goes on to the receiver and the debug plugins
            // without it.
            proxyRecorder.recordErr(e);
        }
        DebugPluginReceiver.init(context);
        PluginFramework.readAppCpuAbiInfo(context, proxyRecorder);

        // The dir comes from the manager created above; a null result skips loading altogether.
        List<DebugPlugin> debugPlugins = PluginFramework.resolveDebugPlugins(getPluginDebugDir());
        if (debugPlugins != null) {
            // All debug plugins are announced together before any is loaded; each load then
            // reports on its own, and one failure does not stop the rest.
            proxyRecorder.resolvePlugins(new ArrayList<Plugin>(debugPlugins));
            for (DebugPlugin plugin : debugPlugins) {
                loadPlugin(plugin);
            }
        }
        proxyRecorder.finish();
    }

    /**
     * Loads an installed plugin; a failure is recorded and answers null.
     */
    public LoadedPlugin loadPlugin(InstalledPlugin plugin) {
        proxyRecorder.startLoadPlugin(plugin);
        try {
            LoadedPlugin loaded = installedPluginManager.loadPlugin(plugin);
            proxyRecorder.loadPluginSuccess(plugin);
            return loaded;
        } catch (PluginException e) {
            proxyRecorder.loadPluginFailed(plugin, e);
            return null;
        }
    }

    /**
     * Debug plugins are copied here by {@link DebugPluginReceiver}. Only valid after start.
     */
    public File getPluginDebugDir() {
        File dir = new File(installedPluginManager.getPluginWorkDir(), DEBUG_DIR);
        // The result of mkdirs is ignored, so a failed create is not reported here.
        dir.mkdirs();
        return dir;
    }

    public boolean checkLoaded(String name) {
        return stateRecorder.checkLoaded(name);
    }

    public Plugin getLoaded(String name) {
        return stateRecorder.getLoaded(name);
    }
}
