/*
 * A HashMap used as a view-constructor cache that stores and returns only constructors whose
 * declaring class came from the same class loader as LayoutInflater. Reads through get go to
 * getConstructor, which fetches the raw entry with super.get and filters it with
 * verifyClassLoader. Writes through put(Object, Object) are cast and routed to the typed put,
 * which stores only constructors that pass the same check and drops the rest. Every method first
 * offers the call to PatchProxy.proxy with changeQuickRedirect, and returns that result instead
 * when isSupported is true. BOOT_CLASS_LOADER is fixed once, in the static initializer.
 */
package com.base.bgcplugin.framework.compatibility;

import android.view.LayoutInflater;
import android.view.View;

import com.base.autopathbase.ChangeQuickRedirect;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

import java.lang.reflect.Constructor;
import java.util.HashMap;

/**
 * Constructor cache that only keeps view constructors loaded by the framework class loader.
 */
public class InflaterSysCacheConstructorMap extends HashMap {
    /**
     * Handed to every PatchProxy.proxy call in this class; nothing in this class assigns it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * The class loader that loaded the framework's LayoutInflater.
     */
    public static final ClassLoader BOOT_CLASS_LOADER;

    static {
        // Constructors of view classes loaded by any other loader, such as an app or plugin
        // loader, are therefore neither cached nor served.
        BOOT_CLASS_LOADER = LayoutInflater.class.getClassLoader();
    }

    /**
     *
     * @param constructor the view constructor to check
     * @return whether the constructor was loaded by the framework class loader
     */
    private final boolean verifyClassLoader(Constructor<? extends View> constructor) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{constructor}, this, changeQuickRedirect, false, 840, new Class[]{Constructor.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // This is a reference comparison, so two classes with the same name but loaded by
        // different loaders still fail the check.
        return constructor.getDeclaringClass().getClassLoader() == BOOT_CLASS_LOADER;
    }

    @Override
    public Object get(Object key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 844, new Class[]{Object.class}, Object.class);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // Map-interface reads go through the loader filter, so a foreign-loader entry comes back
        // as null, just like a missing key.
        return getConstructor(key);
    }

    @Override
    public Object put(Object key, Object value) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 843, new Class[]{Object.class, Object.class}, Object.class);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // The raw Constructor cast throws ClassCastException for a non-Constructor value;
        // otherwise overload resolution picks the typed put below.
        return put(key, (Constructor<? extends View>) value);
    }

    public Constructor<? extends View> getConstructor(Object key) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key}, this, changeQuickRedirect, false, 842, new Class[]{Object.class}, Constructor.class);
        if (proxyResult.isSupported) {
            return (Constructor) proxyResult.result;
        }
        // super.get reads the raw entry without recursing into the overridden get.
        Constructor<? extends View> constructor = (Constructor<? extends View>) super.get(key);
        // A null entry and a constructor from another loader both end in null, so callers can't
        // tell them apart.
        if (constructor != null && verifyClassLoader(constructor)) {
            return constructor;
        }
        return null;
    }

    public Constructor<? extends View> put(Object key,
                                           Constructor<? extends View> constructor) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{key, constructor}, this, changeQuickRedirect, false, 841, new Class[]{Object.class, Constructor.class}, Constructor.class);
        if (proxyResult.isSupported) {
            return (Constructor) proxyResult.result;
        }
        // A null or foreign-loader constructor isn't stored, and any existing mapping for the key
        // is left as it was.
        if (constructor != null && verifyClassLoader(constructor)) {
            // The return value is the entry previously mapped to this key, as HashMap.put reports
            // it.
            return (Constructor<? extends View>) super.put(key, constructor);
        }
        return null; // otherwise bypass the cache
    }
}
