/*
 * Holds one cached thread pool for the plugin framework, built lazily with double-checked locking.
 */
package com.base.bgcplugin.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the plugin framework.
 */
public class RunUtil {
    /**
     * volatile makes the unlocked first read see a fully built pool rather than a half-published
     * reference.
     */
    private static volatile ExecutorService sThreadPool;

    /**
     * The framework's shared pool, made on first use.
     */
    public static ExecutorService getThreadPool() {
        if (sThreadPool == null) {
            synchronized (RunUtil.class) {
                if (sThreadPool == null) {
                    sThreadPool = Executors.newCachedThreadPool();
                }
            }
        }
        return sThreadPool;
    }
}
