/*
 * Fans plugin lifecycle events out to callbacks that subscribe by plugin name, holding each
 * callback through a soft reference so the recorder alone does not stop it from being collected
 * under memory pressure. Per-plugin events (load, install, uninstall, download) reach only the
 * list for plugin.pluginName(), while pullConfig and finish reach every subscriber and also move
 * the shared state from STATE_NONE to STATE_START to STATE_FINISH. subscribe reads that state and
 * the plugin manager's loaded set to replay earlier events to a late subscriber before adding it.
 * Errors and resolved plugin lists are accepted but not forwarded.
 */
package com.base.bgcplugin.log;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.BgcPluginManager;
import com.base.bgcplugin.PluginCallback;
import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.pkg.Plugin;
import com.gsc.cobbler.patch.PatchProxy;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class SubscriptionRecorder implements Recorder {
    /**
     * The three values are ordered, so the check state >= STATE_START in subscribe covers both
     * START and FINISH.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_START = 1;
    public static final int STATE_FINISH = 2;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Keyed by plugin name. Each list holds at most one reference per callback instance, which the
     * identity check in subscribe enforces. The lists copy on write, so a callback may subscribe or
     * unsubscribe while an event is being dispatched.
     */
    public final Map<String, List<SoftReference<PluginCallback>>> callbacks = new ConcurrentHashMap<>();
    /**
     * Written only by pullConfig and finish and never set back to STATE_NONE, so once pullConfig
     * has run, every later subscriber is sent start() when it subscribes.
     */
    public final AtomicInteger state = new AtomicInteger(STATE_NONE);

    /**
     * Errors end here; subscribers are not told about them.
     */
    @Override
    public void recordErr(Throwable throwable) {}

    /**
     * Resolved plugin lists are not forwarded to subscribers either.
     */
    @Override
    public void resolvePlugins(ArrayList<Plugin> plugins) {}

    /**
     * Dispatch walks a snapshot of the copy-on-write list, so a callback added during the loop
     * does not get this event, and references whose callback was cleared are skipped rather than
     * removed.
     */
    @Override
    public void startLoadPlugin(Plugin plugin) {
        // When the redirect reports the call as supported, it has handled the call and this body
        // is skipped. Every method below opens with the same guard.
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 912, new Class[]{Plugin.class},
                void.class).isSupported) {
            return;
        }
        // Events for a name nobody has subscribed to are dropped, not buffered; for such a name,
        // subscribe can later recover only the fact that the plugin is loaded.
        List<SoftReference<PluginCallback>> list = callbacks.get(plugin.pluginName());
        if (list == null) {
             return;
        }
        for (SoftReference<PluginCallback> ref: list) {
            PluginCallback cb = ref.get();
            if (cb != null) {
                cb.startLoadPlugin(plugin);
            }
        }
    }

    /**
     * Among the per-plugin events, this is the only one that subscribe replays to a late
     * subscriber, through the manager's checkLoaded.
     */
    @Override
    public void loadPluginSuccess(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 913, new Class[]{Plugin.class},
                void.class).isSupported) {
            return;
        }
        List<SoftReference<PluginCallback>> list = callbacks.get(plugin.pluginName());
        if (list == null) {
            return;
        }
        for (SoftReference<PluginCallback> ref: list) {
            PluginCallback cb = ref.get();
            if (cb != null) {
                cb.loadPluginSuccess(plugin);
            }
        }
    }

    /**
     * The exception is handed to each callback unchanged.
     */
    @Override
    public void loadPluginFailed(Plugin plugin, PluginException e) {
        if (PatchProxy.proxy(new Object[]{plugin, e}, this, changeQuickRedirect, false, 914,
                new Class[]{Plugin.class, PluginException.class}, void.class).isSupported) {
            return;
        }
        List<SoftReference<PluginCallback>> list = callbacks.get(plugin.pluginName());
        if (list == null) {
            return;
        }
        for (SoftReference<PluginCallback> ref: list) {
            PluginCallback cb = ref.get();
            if (cb != null) {
                cb.loadPluginFailed(plugin, e);
            }
        }
    }

    @Override
    public void startInstallPlugin(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 915, new Class[]{Plugin.class},
                void.class).isSupported) {
            return;
        }
        List<SoftReference<PluginCallback>> list = callbacks.get(plugin.pluginName());
        if (list == null) {
            return;
        }
        for (SoftReference<PluginCallback> ref: list) {
            PluginCallback cb = ref.get();
            if (cb != null) {
                cb.startInstallPlugin(plugin);
            }
        }
    }

    @Override
    public void installPluginSuccess(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 916, new Class[]{Plugin.class},
                void.class).isSupported) {
            return;
        }
        List<SoftReference<PluginCallback>> list = callbacks.get(plugin.pluginName());
        if (list == null) {
            return;
        }
        for (SoftReference<PluginCallback> ref: list) {
            PluginCallback cb = ref.get();
            if (cb != null) {
                cb.installPluginSuccess(plugin);
            }
        }
    }

    @Override
    public void installPluginFailed(Plugin plugin, PluginException e) {
        if (PatchProxy.proxy(new Object[]{plugin, e}, this, changeQuickRedirect, false, 917,
                new Class[]{Plugin.class, PluginException.class}, void.class).isSupported) {
            return;
        }
        List<SoftReference<PluginCallback>> list = callbacks.get(plugin.pluginName());
        if (list == null) {
            return;
        }
        for (SoftReference<PluginCallback> ref: list) {
            PluginCallback cb = ref.get();
            if (cb != null) {
                cb.installPluginFailed(plugin, e);
            }
        }
    }

    /**
     * Like the failure events, this passes its PluginException through to each callback unchanged.
     */
    @Override
    public void unInstallPlugin(Plugin plugin, PluginException e) {
        if (PatchProxy.proxy(new Object[]{plugin, e}, this, changeQuickRedirect, false, 918,
                new Class[]{Plugin.class, PluginException.class}, void.class).isSupported) {
            return;
        }
        List<SoftReference<PluginCallback>> list = callbacks.get(plugin.pluginName());
        if (list == null) {
            return;
        }
        for (SoftReference<PluginCallback> ref: list) {
            PluginCallback cb = ref.get();
            if (cb != null) {
                cb.unInstallPlugin(plugin, e);
            }
        }
    }

    @Override
    public void pullConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 919, new Class[0], void.class).isSupported) {
            return;
        }
        // The state is set before the loop, so a callback that subscribes while start() calls are
        // running already sees STATE_START and gets start() from the replay in subscribe, which it
        // needs because the loop's snapshot leaves it out.
        state.set(STATE_START);
        // Unlike the per-plugin events, start() reaches the subscribers of every plugin name.
        for (Map.Entry<String, List<SoftReference<PluginCallback>>> entry: callbacks.entrySet()) {
            List<SoftReference<PluginCallback>> list = entry.getValue();
            if (list == null) {
                continue;
            }
            for (SoftReference<PluginCallback> ref : list) {
                PluginCallback cb = ref.get();
                if (cb != null) {
                    cb.start();
                }
            }
        }
    }

    @Override
    public void startDownloadPlugin(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 920, new Class[]{Plugin.class},
                void.class).isSupported) {
            return;
        }
        List<SoftReference<PluginCallback>> list = callbacks.get(plugin.pluginName());
        if (list == null) {
            return;
        }
        for (SoftReference<PluginCallback> ref: list) {
            PluginCallback cb = ref.get();
            if (cb != null) {
                cb.startDownloadPlugin(plugin);
            }
        }
    }

    @Override
    public void downloadPluginSuccess(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 921, new Class[]{Plugin.class},
                void.class).isSupported) {
            return;
        }
        List<SoftReference<PluginCallback>> list = callbacks.get(plugin.pluginName());
        if (list == null) {
            return;
        }
        for (SoftReference<PluginCallback> ref: list) {
            PluginCallback cb = ref.get();
            if (cb != null) {
                cb.downloadPluginSuccess(plugin);
            }
        }
    }

    /**
     * Takes a plain Exception, unlike the load and install failures, and passes it on as is.
     */
    @Override
    public void downloadPluginFailed(Plugin plugin, Exception e) {
        if (PatchProxy.proxy(new Object[]{plugin, e}, this, changeQuickRedirect, false, 922,
                new Class[]{Plugin.class, Exception.class}, void.class).isSupported) {
            return;
        }
        List<SoftReference<PluginCallback>> list = callbacks.get(plugin.pluginName());
        if (list == null) {
            return;
        }
        for (SoftReference<PluginCallback> ref: list) {
            PluginCallback cb = ref.get();
            if (cb != null) {
                cb.downloadPluginFailed(plugin, e);
            }
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 923, new Class[0], void.class).isSupported) {
            return;
        }
        // Set before dispatch for the same reason as in pullConfig: a subscriber added mid-loop
        // gets finish() from the replay instead.
        state.set(STATE_FINISH);
        for (Map.Entry<String, List<SoftReference<PluginCallback>>> entry: callbacks.entrySet()) {
            List<SoftReference<PluginCallback>> list = entry.getValue();
            if (list == null) {
                continue;
            }
            for (SoftReference<PluginCallback> ref : list) {
                PluginCallback cb = ref.get();
                if (cb != null) {
                    cb.finish();
                }
            }
        }
    }

    /**
     * 订阅插件相关操作
     */
    public void subscribe(String pluginName, PluginCallback callback) {
        if (PatchProxy.proxy(new Object[]{pluginName, callback}, this, changeQuickRedirect, false, 910,
                new Class[]{String.class, PluginCallback.class}, void.class).isSupported) {
            return;
        }
        // A list is created on the first subscription for a name, under the lock so that two threads
        // subscribing at once share one list.
        List<SoftReference<PluginCallback>> list;
        synchronized (callbacks) {
            list = callbacks.get(pluginName);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                callbacks.put(pluginName, list);
            }
        }
        // The comparison is by identity, so an equal but distinct callback object is still added;
        // a cleared reference yields null and never matches a live callback.
        for (SoftReference<PluginCallback> ref: list) {
           if (ref.get() == callback) {
                return;
           }
        }
        // The replay follows the order of a live run: start, then load success, then finish. For
        // example, subscribing after finish with the plugin loaded calls start(),
        // loadPluginSuccess with the loaded plugin, and finish() in that order; before pullConfig
        // only the load-success replay can happen.
        if (state.get() >= STATE_START) {
            callback.start();
        }
        if (BgcPluginManager.getInstance().checkLoaded(pluginName)) {
            callback.loadPluginSuccess(BgcPluginManager.getInstance().getLoaded(pluginName));
        }
        if (state.get() == STATE_FINISH) {
            callback.finish();
        }
        // The reference is added only after the replay, so the past events this callback hears
        // come from the replay and not from dispatch over the list.
        list.add(new SoftReference<>(callback));
    }

    /**
     * 取消订阅插件相关操作
     */
    public void unsubscribe(String pluginName, PluginCallback callback) {
       if (PatchProxy.proxy(new Object[]{pluginName, callback}, this, changeQuickRedirect, false, 911,
               new Class[]{String.class, PluginCallback.class}, void.class).isSupported) {
           return;
       }
       // No lock is taken here; an absent or empty list means there is nothing to remove.
       List<SoftReference<PluginCallback>> list = callbacks.get(pluginName);
       if (list == null || list.isEmpty()) {
           return;
       }
       // A copy-on-write iterator runs over a snapshot and does not support remove, so matches are
       // removed through the list itself while the loop keeps going over the snapshot and removes
       // every matching reference.
       for (Iterator<SoftReference<PluginCallback>> it = list.iterator(); it.hasNext();) {
           SoftReference<PluginCallback> ref = it.next();
           // Passing a null callback matches the references whose callback has been cleared, since
           // ref.get() then returns null.
           if (ref == null || callback == ref.get()) {
               list.remove(ref);
           }
       }
    }
}
