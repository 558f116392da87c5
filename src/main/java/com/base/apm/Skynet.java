/*
 * Keeps one process-wide plug-in list, set by the first install call, which getPluginByClass scans
 * for an instance of a requested class.
 */
package com.base.apm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The APM entry. It is installed once with its plug-ins; later installs are ignored, and before the
 * first one with() returns null.
 */
public class Skynet {

    public static volatile Skynet sInstance;

    public final List<Object> plugins;

    private Skynet(List<Object> plugins) {
        this.plugins = plugins;
    }

    public static synchronized void install(Object... plugins) {
        // The varargs array is copied into a new list, so changing that array afterwards does not
        // touch the plug-ins.
        if (sInstance == null) sInstance = new Skynet(new ArrayList<>(Arrays.asList(plugins)));
    }

    public static boolean isInstalled() {
        return sInstance != null;
    }

    public static Skynet with() {
        return sInstance;
    }

    /**
     * Returns the installed plug-in of the given class, or null when there is none.
     */
    public <T> T getPluginByClass(Class<T> clazz) {
        for (Object plugin : plugins) {
            // The scan follows install order, so when two plug-ins match, such as a class and its
            // subclass, the earlier one wins.
            if (clazz.isInstance(plugin)) return clazz.cast(plugin);
        }
        return null;
    }
}
