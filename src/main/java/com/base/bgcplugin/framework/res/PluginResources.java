/*
 * A Resources subclass over a plugin AssetManager that takes its display metrics and configuration
 * from the host Resources. getIdentifier looks in the plugin's own table first. If that gives 0,
 * it retries the lookup against the host Resources under the host's package name.
 */
package com.base.bgcplugin.framework.res;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.base.autopathbase.ChangeQuickRedirect;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

public class PluginResources extends Resources {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Used only as the fallback for identifier lookups.
     */
    public Resources hostResources;

    /**
     * Supplies the host package name for the fallback lookup.
     */
    public Context hostContext;

    public PluginResources(AssetManager assets, Context context, Resources resources) {
        // The host's metrics and configuration are passed in at construction, so the plugin's
        // values are measured against the same screen and locale as the host's.
        super(assets, resources.getDisplayMetrics(), resources.getConfiguration());
        this.hostResources = resources;
        this.hostContext = context;
    }

    @Override
    public int getIdentifier(String name, String defType, String defPackage) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{name, defType, defPackage}, this, changeQuickRedirect, false, 847, new Class[]{String.class, String.class, String.class}, Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // For example, getIdentifier("title", "string", pluginPkg) gives 0 when the plugin lacks
        // that name.
        int id = super.getIdentifier(name, defType, defPackage);
        if (id == 0) { //不存在插件内，从宿主里面找
            // The caller's defPackage is not used here, so the fallback always searches the host
            // package; 0 is returned only if neither table has the name.
            id = hostResources.getIdentifier(name, defType, hostContext.getPackageName());
        }
        return id;
    }
}
