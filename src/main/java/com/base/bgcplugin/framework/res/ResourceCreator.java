/*
 * Creates a Resources object for a plugin AssetManager that matches the runtime class of the
 * host's Resources. createResource checks the host object's exact class name in a fixed order:
 * MIUI, Vivo and Nubia classes each get a dedicated helper. Any other non-plain subclass is
 * rebuilt through reflection on its own class, and a plain android.content.res.Resources gets a
 * plain instance. Each helper uses the (AssetManager, DisplayMetrics, Configuration) constructor
 * with the host's metrics and configuration. Failures surface as LoadException.
 */
package com.base.bgcplugin.framework.res;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.exception.LoadException;
import com.base.bgcplugin.utils.Reflector;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

public class ResourceCreator {
    /**
     * Passed to each outer-class PatchProxy.proxy call; each nested class keeps its own field.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Resources createResource(Context context, AssetManager assetManager) throws LoadException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, assetManager}, null, changeQuickRedirect, true, 848, new Class[]{Context.class, AssetManager.class}, Resources.class);
        if (proxyResult.isSupported) {
            return (Resources) proxyResult.result;
        }
        try {
            Resources hostRes = context.getResources();
            // The vendor checks have to come before isNotRawResources, which is also true for the
            // three vendor class names and would send them to the generic path.
            if (isMiUi(hostRes)) {
                return MiUiResourcesCompat.createResources(hostRes, assetManager);
            }
            if (isVivo(hostRes)) {
                return VivoResourcesCompat.createResources(context, hostRes, assetManager);
            }
            if (isNubia(hostRes)) {
                return NubiaResourcesCompat.createResources(hostRes, assetManager);
            }
            // For example, a host Resources of some other subclass, such as a class named
            // FooResources, is rebuilt here as that same class.
            if (isNotRawResources(hostRes)) {
                return AdaptationResourcesCompat.createResources(hostRes, assetManager);
            }
            return new Resources(assetManager, hostRes.getDisplayMetrics(), hostRes.getConfiguration());
        } catch (Throwable e) {
            // Exceptions thrown by the reflective helpers are wrapped here as LoadException.
            throw new LoadException(e);
        }
    }


    public static boolean isMiUi(Resources resources) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{resources}, null, changeQuickRedirect, true, 849, new Class[]{Resources.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // This is an exact name match rather than instanceof, so a subclass of MiuiResources
        // doesn't match and falls to the adaptation path.
        return resources.getClass().getName().equals("android.content.res.MiuiResources");
    }

    public static boolean isNotRawResources(Resources resources) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{resources}, null, changeQuickRedirect, true, 852, new Class[]{Resources.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // True for every class except exactly android.content.res.Resources, including the vendor
        // classes and anonymous subclasses.
        return !resources.getClass().getName().equals("android.content.res.Resources");
    }

    public static boolean isNubia(Resources hostResources) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{hostResources}, null, changeQuickRedirect, true, 851, new Class[]{Resources.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Exact class-name match, as in isMiUi.
        return hostResources.getClass().getName().equals("android.content.res.NubiaResources");
    }

    /**
     * 是否是Vivo手机
     */
    public static boolean isVivo(Resources hostResources) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{hostResources}, null, changeQuickRedirect, true, 850, new Class[]{Resources.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Exact class-name match, as in isMiUi.
        return hostResources.getClass().getName().equals("android.content.res.VivoResources");
    }

    /**
     * Vivo 手机资源创建
     */
    public static final class VivoResourcesCompat {
        public static ChangeQuickRedirect changeQuickRedirect;

        public static Resources createResources(Context context, Resources resources, AssetManager assetManager) throws Exception {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, resources, assetManager}, null, changeQuickRedirect, true, 859, new Class[]{Context.class, Resources.class, AssetManager.class}, Resources.class);
            if (proxyResult.isSupported) {
                return (Resources) proxyResult.result;
            }
            Reflector vivoResourcesClass = Reflector.on("android.content.res.VivoResources");

            final Resources vivoResources = vivoResourcesClass.constructor(AssetManager.class, DisplayMetrics.class, Configuration.class)
                    .newInstance(assetManager, resources.getDisplayMetrics(), resources.getConfiguration());
            // init is called on the new instance with the host package name, before the theme
            // values are copied.
            vivoResourcesClass.method("init", String.class)
                    .callByCaller(vivoResources, context.getPackageName());
            // copy the host's theme values into the new instance
            vivoResourcesClass.field("mThemeValues");
            // This reads mThemeValues from the host Resources and writes it into the new instance.
            vivoResourcesClass.set(vivoResources, vivoResourcesClass.get(resources));
            return vivoResources;
        }
    }

    /**
     * Nubia 手机资源创建
     */
    public static final class NubiaResourcesCompat {
        public static ChangeQuickRedirect changeQuickRedirect;

        public static Resources createResources(Resources hostResources,
                                         AssetManager assetManager) throws Exception {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{hostResources, assetManager}, null, changeQuickRedirect, true, 857, new Class[]{Resources.class, AssetManager.class}, Resources.class);
            if (proxyResult.isSupported) {
                return (Resources) proxyResult.result;
            }
            Reflector proxyClass = Reflector.on("android.content.res.NubiaResources");

            // Uses the same three-argument signature as the public Resources constructor.
            return proxyClass.constructor(AssetManager.class, DisplayMetrics.class, Configuration.class)
                    .newInstance(assetManager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
        }
    }

    /**
     * 小米手机资源创建
     */
    public static final class MiUiResourcesCompat {
        public static ChangeQuickRedirect changeQuickRedirect;

        public static Resources createResources(Resources hostResources,
                                         AssetManager assetManager) throws Exception {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{hostResources, assetManager}, null, changeQuickRedirect, true, 855, new Class[]{Resources.class, AssetManager.class}, Resources.class);
            if (proxyResult.isSupported) {
                return (Resources) proxyResult.result;
            }
            Reflector proxyClass = Reflector.on("android.content.res.MiuiResources");

            // Uses the same three-argument signature as the public Resources constructor.
            return proxyClass.constructor(AssetManager.class, DisplayMetrics.class, Configuration.class)
                    .newInstance(assetManager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
        }
    }

    /**
     * 针对某些改造过 Resources 手机的适配
     */
    public static final class AdaptationResourcesCompat {
        public static ChangeQuickRedirect changeQuickRedirect;

        public static Resources createResources(Resources hostResources,
                                         AssetManager assetManager) throws Exception {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{hostResources, assetManager}, null, changeQuickRedirect, true, 853, new Class[]{Resources.class, AssetManager.class}, Resources.class);
            if (proxyResult.isSupported) {
                return (Resources) proxyResult.result;
            }
            Resources pluginResources;
            try {
                // Reflects on the host's runtime class, so the result has the same subclass type
                // as the host Resources.
                Reflector proxyClass = Reflector.with(hostResources);
                pluginResources = proxyClass.constructor(AssetManager.class, DisplayMetrics.class, Configuration.class)
                        .newInstance(assetManager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
            } catch (Exception e) {
                // Any failure, such as the subclass having no matching constructor, falls back to
                // a plain Resources instance instead of failing the load.
                pluginResources = new Resources(assetManager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());
            }
            return pluginResources;
        }
    }
}
