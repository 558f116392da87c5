/*
 * Static logging front that sends every level call (v, d, i, w, e) to one replaceable Logger,
 * which starts as a DefaultLoggerImp. Each call first offers its arguments to PatchProxy.proxy
 * with the shared changeQuickRedirect and returns that int when isSupported is true. Otherwise a
 * false logEnable returns 0 before the logger is reached, and if logging is enabled the method
 * returns whatever the logger returns. setLogEnable and setLogger change the two static fields
 * that every later call reads, so they take effect process-wide at once.
 */
package com.base.bgcplugin;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.log.DefaultLoggerImp;
import com.base.bgcplugin.log.Logger;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

public class PluginLogger {

    /**
     * Read on every call after the proxy check. While it is false, all level methods return 0 and
     * nothing reaches the logger.
     */
    public static boolean logEnable = true;

    /**
     * Receives all forwarded calls. setLogger replaces it but ignores null arguments.
     */
    public static Logger logger = new DefaultLoggerImp();

    /**
     * The varargs array is passed through as one array, not expanded, so the logger sees exactly
     * the arguments the caller gave.
     */
    public static int v(String tag, String msg, Object... args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, msg, args}, null, changeQuickRedirect, true, 545, new Class[]{String.class, String.class, Object[].class}, Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : !logEnable ? 0 : logger.v(tag, msg, args);
    }

    public static int d(String tag, String msg, Object... args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, msg, args}, null, changeQuickRedirect, true, 546, new Class[]{String.class, String.class, Object[].class}, Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : !logEnable ? 0 : logger.d(tag, msg, args);
    }

    public static int i(String tag, String msg, Object... args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, msg, args}, null, changeQuickRedirect, true, 547, new Class[]{String.class, String.class, Object[].class}, Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : !logEnable ? 0 : logger.i(tag, msg, args);
    }

    public static int w(String tag, String msg, Object... args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, msg, args}, null, changeQuickRedirect, true, 548, new Class[]{String.class, String.class, Object[].class}, Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : !logEnable ? 0 : logger.w(tag, msg, args);
    }

    /**
     * Overload that logs only a throwable, with no message text. Like the others, it returns 0
     * when disabled.
     */
    public static int w(String tag, Throwable tr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, tr}, null, changeQuickRedirect, true, 549, new Class[]{String.class, Throwable.class}, Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : !logEnable ? 0 : logger.w(tag, tr);
    }

    /**
     * The throwable comes before the format string here, the same order that the e overload with a
     * throwable uses.
     */
    public static int w(String tag, Throwable tr, String format, Object... args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, tr, format, args}, null, changeQuickRedirect, true, 550, new Class[]{String.class, Throwable.class, String.class, Object[].class}, Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : !logEnable ? 0 : logger.w(tag, tr, format, args);
    }

    public static int e(String tag, String msg, Object... args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, msg, args}, null, changeQuickRedirect, true, 551, new Class[]{String.class, String.class, Object[].class}, Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : !logEnable ? 0 : logger.e(tag, msg, args);
    }

    public static int e(String tag, Throwable t, String msg, Object... args) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{tag, t, msg, args}, null, changeQuickRedirect, true, 552, new Class[]{String.class, Throwable.class, String.class, Object[].class}, Integer.TYPE);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : !logEnable ? 0 : logger.e(tag, t, msg, args);
    }

    /**
     * Only flips the flag. The current logger instance is kept and comes back into use once the
     * flag is true again.
     */
    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    /**
     * A null argument is ignored, so calls keep going to the previous logger rather than failing.
     */
    public static void setLogger(Logger logger) {
        if (logger == null) return;
        PluginLogger.logger = logger;
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
