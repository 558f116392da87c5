/*
 * Keeps a priority-sorted list of RemoteModel entries and turns them into RemotePlugin objects
 * rooted at the work directory of an InstalledPluginManager. requestRemote has to run before
 * mapRemotePlugins, because mapRemotePlugins iterates remoteModels without a null check. Both
 * methods first defer to PatchProxy.proxy with the shared changeQuickRedirect.
 */
package com.base.bgcplugin;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.exception.FileDirCreateException;
import com.base.bgcplugin.framework.InstalledPluginManager;
import com.base.bgcplugin.log.ProxyRecorder;
import com.base.bgcplugin.model.RemoteModel;
import com.base.bgcplugin.pkg.RemotePlugin;
import com.base.bgcplugin.utils.PluginUtil;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RemoteReceiver {

    /**
     * requestRemote sets this to a sorted copy of the caller's list, or to an empty list for null.
     * Later changes to the caller's list therefore do not show up here.
     */
    public List<RemoteModel> remoteModels;

    public final InstalledPluginManager installedPluginManager;

    public RemoteReceiver(InstalledPluginManager installedPluginManager) {
        this.installedPluginManager = installedPluginManager;
    }

    public List<RemotePlugin> mapRemotePlugins(ProxyRecorder proxyRecorder) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{proxyRecorder}, this, changeQuickRedirect, false, 554, new Class[]{ProxyRecorder.class}, List.class);
        if (proxy.isSupported) {
            return (List) proxy.result;
        }

        // Capacity is sized for every model, even though type "2" entries are skipped below.
        List<RemotePlugin> list = new ArrayList<>(remoteModels.size());

        File workDir = installedPluginManager.getPluginWorkDir();
        for (RemoteModel remoteModel : remoteModels) {
            // Models whose pluginType is the string "2" are left out. Because equals is called on
            // the literal, a null pluginType is not an error and the model is kept.
            if ("2".equals(remoteModel.pluginType)) {
                continue;
            }
            try {
                RemotePlugin remotePlugin = new RemotePlugin(remoteModel, workDir);
                list.add(remotePlugin);
            } catch (FileDirCreateException fe) {
                proxyRecorder.recordErr(fe);
            }
        }

        return list;
    }

    public void requestRemote(List<RemoteModel> models) {
        if (PatchProxy.proxy(new Object[]{models}, this, changeQuickRedirect, false, 553, new Class[]{List.class}, Void.TYPE).isSupported) return;
        if (models == null) {
            remoteModels = new ArrayList<>();
        } else {
            // Sorting a copy leaves the caller's list in its original order.
            ArrayList<RemoteModel> sortedModels = new ArrayList<>(models);
            Collections.sort(sortedModels, new Comparator() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public int compare(Object o1, Object o2) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 556, new Class[]{Object.class, Object.class}, Integer.TYPE);
                    return proxy.isSupported ? ((Integer) proxy.result).intValue() : compare((RemoteModel) o1, (RemoteModel) o2);
                }

                public int compare(RemoteModel o1, RemoteModel o2) {
                    PatchProxyResult proxy = PatchProxy.proxy(new Object[]{o1, o2}, this, changeQuickRedirect, false, 555, new Class[]{RemoteModel.class, RemoteModel.class}, Integer.TYPE);
                    // The order is whatever PluginUtil.compareIntStr returns for the two priority
                    // strings. Collections.sort is stable, so models that compare equal keep their
                    // input order.
                    return proxy.isSupported ? ((Integer) proxy.result).intValue() : PluginUtil.compareIntStr(o1.getPriority(), o2.getPriority());
                }
            });

            remoteModels = sortedModels;
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
