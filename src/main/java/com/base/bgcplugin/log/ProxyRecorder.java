/*
 * Passes each plugin lifecycle event to a list of recorders, in the order they were added. The
 * constructor puts a new LogRecorder first and then the supplied recorder. addRecorder can append
 * more later and skips null and duplicate entries. Each forwarding method holds the list's monitor
 * for its whole loop, so a registration from another thread waits until the current event has
 * reached every recorder. A supported PatchProxy result short-circuits each method.
 */
package com.base.bgcplugin.log;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.pkg.Plugin;
import com.gsc.cobbler.patch.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * proxy recorder of every
 * <p>
 * 代理记录器，循环调用每个分配的 recorder
 */
public class ProxyRecorder implements Recorder {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Guarded by synchronizing on the list itself. Its order is registration order and decides
     * which recorder sees an event first.
     */
    public final List<Recorder> recorders = new ArrayList<>(8);

    /**
     * Because the LogRecorder is added first, each event is logged before the supplied recorder
     * receives it; a null recorder leaves only the logger.
     */
    public ProxyRecorder(Recorder recorder) {
        addRecorder(new LogRecorder());
        addRecorder(recorder);
    }

    public void addRecorder(Recorder recorder) {
        if (PatchProxy.proxy(new Object[]{recorder}, this, changeQuickRedirect, false, 889, new Class[]{Recorder.class}, Void.TYPE).isSupported) {
            return;
        }
        if (recorder == null) {
            return;
        }
        synchronized (recorders) {
            // contains uses equals, so a recorder equal to one already present is not added and
            // will not get each event twice.
            if (recorders.contains(recorder)) {
                return;
            }
            recorders.add(recorder);
        }
    }

    @Override
    public void resolvePlugins(ArrayList<Plugin> list) {
        if (PatchProxy.proxy(new Object[]{list}, this, changeQuickRedirect, false, 891, new Class[]{ArrayList.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (recorders) {
            // Every recorder receives the same list instance, so a change one recorder makes to it
            // is seen by the recorders after it.
            for (Recorder recorder : recorders) {
                recorder.resolvePlugins(list);
            }
        }
    }

    @Override
    public void startLoadPlugin(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 892, new Class[]{Plugin.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (recorders) {
            // If a recorder throws, the loop stops there: the recorders after it miss the event
            // and the exception reaches the caller.
            for (Recorder recorder : recorders) {
                recorder.startLoadPlugin(plugin);
            }
        }
    }

    @Override
    public void loadPluginSuccess(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 893, new Class[]{Plugin.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (recorders) {
            // A recorder must not register a new recorder from inside a callback on the same
            // thread. The monitor is reentrant, so the add would change the list during iteration
            // and the ArrayList iterator would throw ConcurrentModificationException.
            for (Recorder recorder : recorders) {
                recorder.loadPluginSuccess(plugin);
            }
        }
    }

    @Override
    public void loadPluginFailed(Plugin plugin, PluginException e) {
        if (PatchProxy.proxy(new Object[]{plugin, e}, this, changeQuickRedirect, false, 894, new Class[]{Plugin.class, PluginException.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (recorders) {
            for (Recorder recorder : recorders) {
                recorder.loadPluginFailed(plugin, e);
            }
        }
    }

    @Override
    public void startInstallPlugin(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 895, new Class[]{Plugin.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (recorders) {
            for (Recorder recorder : recorders) {
                recorder.startInstallPlugin(plugin);
            }
        }
    }

    @Override
    public void installPluginSuccess(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 896, new Class[]{Plugin.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (recorders) {
            for (Recorder recorder : recorders) {
                recorder.installPluginSuccess(plugin);
            }
        }
    }

    @Override
    public void installPluginFailed(Plugin plugin, PluginException e) {
        if (PatchProxy.proxy(new Object[]{plugin, e}, this, changeQuickRedirect, false, 897, new Class[]{Plugin.class, PluginException.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (recorders) {
            for (Recorder recorder : recorders) {
                recorder.installPluginFailed(plugin, e);
            }
        }
    }

    @Override
    public void unInstallPlugin(Plugin plugin, PluginException e) {
        if (PatchProxy.proxy(new Object[]{plugin, e}, this, changeQuickRedirect, false, 898, new Class[]{Plugin.class, PluginException.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (recorders) {
            for (Recorder recorder : recorders) {
                // The uninstall notice goes to every recorder, which gives recorders that keep
                // per-plugin state the chance to drop it.
                recorder.unInstallPlugin(plugin, e);
            }
        }
    }

    @Override
    public void pullConfig() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 899, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        synchronized (recorders) {
            for (Recorder recorder : recorders) {
                recorder.pullConfig();
            }
        }
    }

    @Override
    public void startDownloadPlugin(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 900, new Class[]{Plugin.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (recorders) {
            for (Recorder recorder : recorders) {
                recorder.startDownloadPlugin(plugin);
            }
        }
    }

    @Override
    public void downloadPluginSuccess(Plugin plugin) {
        if (PatchProxy.proxy(new Object[]{plugin}, this, changeQuickRedirect, false, 901, new Class[]{Plugin.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (recorders) {
            for (Recorder recorder : recorders) {
                recorder.downloadPluginSuccess(plugin);
            }
        }
    }

    @Override
    public void downloadPluginFailed(Plugin plugin, Exception exception) {
        if (PatchProxy.proxy(new Object[]{plugin, exception}, this, changeQuickRedirect, false, 902, new Class[]{Plugin.class, Exception.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (recorders) {
            for (Recorder recorder : recorders) {
                recorder.downloadPluginFailed(plugin, exception);
            }
        }
    }

    @Override
    public void recordErr(Throwable err) {
        if (PatchProxy.proxy(new Object[]{err}, this, changeQuickRedirect, false, 890, new Class[]{Throwable.class}, Void.TYPE).isSupported) {
            return;
        }
        synchronized (recorders) {
            for (Recorder recorder : recorders) {
                recorder.recordErr(err);
            }
        }
    }

    @Override
    public void finish() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 903, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // finish is forwarded like any other event and the list is not cleared, so recorders stay
        // registered and keep receiving later events.
        synchronized (recorders) {
            for (Recorder recorder : recorders) {
                recorder.finish();
            }
        }
    }
}
