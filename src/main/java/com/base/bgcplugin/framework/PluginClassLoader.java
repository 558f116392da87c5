/*
 * Dex class loader for one plugin APK that reverses the usual parent-first delegation: classes are
 * searched in the plugin's own dex before the host loader is asked.
 */
package com.base.bgcplugin.framework;

import android.os.Build;

import com.base.autopathbase.ChangeQuickRedirect;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

import dalvik.system.BaseDexClassLoader;

import java.io.File;

public class PluginClassLoader extends BaseDexClassLoader {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Kept as a separate field because loadClass uses it as the fallback loader.
     */
    public final ClassLoader hostClassLoader;

    public PluginClassLoader(String dexPath, File optimizedDirectory,
                             String librarySearchPath, ClassLoader parent) {
        super(dexPath, optimizedDirectory, librarySearchPath, parent);
        hostClassLoader = parent;
    }

    @Override
    public Class<?> loadClass(String className) throws ClassNotFoundException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{className}, this, changeQuickRedirect, false, 687, new Class[]{String.class}, Class.class);
        if (proxyResult.isSupported) {
            return (Class) proxyResult.result;
        }
        // plugin classes first, then the host's
        Class clazz = findLoadedClass(className);
        if (clazz == null) {
            // Holds the plugin-side failure so it can be attached to the host-side one if both
            // lookups fail.
            ClassNotFoundException suppressed = null;
            try {
                clazz = findClass(className);
            } catch (ClassNotFoundException e) {
                suppressed = e;
            }

            if (clazz == null) {
                try {
                    // Because the plugin is searched first, a class bundled in both the plugin and
                    // the host resolves to the plugin's copy, which is a different Class object
                    // from the host's.
                    clazz = hostClassLoader.loadClass(className);
                } catch (ClassNotFoundException e) {
                    // addSuppressed exists only from API 19, so on older releases the plugin-side
                    // exception is dropped.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        e.addSuppressed(suppressed);
                    }
                    throw e;
                }
            }
        }
        return clazz;
    }
}
