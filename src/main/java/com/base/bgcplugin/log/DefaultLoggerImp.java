/*
 * Formats log messages and writes them to Android logcat at the matching priority. Each level
 * method builds its text with getMsgByArg, the throwable variants append getStackTraceString, and
 * all of them end in println, which returns what Log.println returns. Each method first calls
 * PatchProxy.proxy; when that result reports isSupported, the method returns the proxied value and
 * skips its own body.
 */
package com.base.bgcplugin.log;

import android.util.Log;

import com.base.autopathbase.ChangeQuickRedirect;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

/**
 * default plugin log
 * <p>
 * 默认插件日志实现类
 */
public class DefaultLoggerImp implements Logger {
    /**
     * Passed to every PatchProxy.proxy call in this class; being static, one value serves all
     * instances.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public int d(String tag, String msg, Object... args) {
        // When the proxy result is supported, its Integer is returned in place of the logcat
        // write, so nothing below runs.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag, msg, args}, this, changeQuickRedirect, false, 864, new Class[]{String.class, String.class, Object[].class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return println(Log.DEBUG, tag, getMsgByArg(msg, args));
    }

    @Override
    public int v(String tag, String msg, Object... args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag, msg, args}, this, changeQuickRedirect, false, 863, new Class[]{String.class, String.class, Object[].class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return println(Log.VERBOSE, tag, getMsgByArg(msg, args));
    }

    @Override
    public int e(String tag, Throwable err, String msg, Object... args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag, err, msg, args}, this, changeQuickRedirect, false, 870, new Class[]{String.class, Throwable.class, String.class, Object[].class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // The stack trace follows the formatted message after a newline. When getStackTraceString
        // yields an empty string (a null err, or an UnknownHostException in the chain), the
        // message simply ends with that newline.
        return println(Log.ERROR, tag, getMsgByArg(msg, args) + '\n' + getStackTraceString(err));
    }

    @Override
    public int w(String tag, Throwable err) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag, err}, this, changeQuickRedirect, false, 867, new Class[]{String.class, Throwable.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Delegates with an empty message and an empty argument array, so getMsgByArg returns ""
        // and the logged text is a newline followed only by the trace.
        return w(tag, err, "");
    }

    @Override
    public int w(String tag, Throwable err, String msg, Object... args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag, err, msg, args}, this, changeQuickRedirect, false, 868, new Class[]{String.class, Throwable.class, String.class, Object[].class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return println(Log.WARN, tag, getMsgByArg(msg, args) + '\n' + getStackTraceString(err));
    }

    @Override
    public int i(String tag, String msg, Object... args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag, msg, args}, this, changeQuickRedirect, false, 865, new Class[]{String.class, String.class, Object[].class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return println(Log.INFO, tag, getMsgByArg(msg, args));
    }

    @Override
    public int w(String tag, String msg, Object... args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag, msg, args}, this, changeQuickRedirect, false, 866, new Class[]{String.class, String.class, Object[].class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return println(Log.WARN, tag, getMsgByArg(msg, args));
    }

    @Override
    public int e(String tag, String msg, Object... args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag, msg, args}, this, changeQuickRedirect, false, 869, new Class[]{String.class, String.class, Object[].class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return println(Log.ERROR, tag, getMsgByArg(msg, args));
    }

    /**
     * Returns an empty string when the cause chain contains an UnknownHostException.
     */
    public String getStackTraceString(Throwable tr) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tr}, this, changeQuickRedirect, false, 871, new Class[]{Throwable.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null throwable gives an empty trace rather than an exception.
        if (tr == null) {
            return "";
        }
        Throwable t = tr;
        // Walks the whole getCause chain, so an UnknownHostException wrapped several levels deep
        // also suppresses the trace of every outer exception.
        while (t != null) {
            if (t instanceof UnknownHostException) {
                return "";
            }
            t = t.getCause();
        }
        // Prints the outer throwable, whose output already includes its cause sections; the flush
        // pushes any pending output into sw before it is read.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Returns fmt unchanged when there are no arguments, so a message with a literal percent sign
     * is logged as is. Otherwise String.format applies: ("load %s in %d ms", ["demo", 12]) gives
     * "load demo in 12 ms", and a pattern that does not match its arguments throws
     * IllegalFormatException.
     */
    private String getMsgByArg(String fmt, Object[] args) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{fmt, args}, this, changeQuickRedirect, false, 873, new Class[]{String.class, Object[].class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        if (args == null || args.length == 0) {
            return fmt;
        }
        return String.format(fmt, args);
    }

    /**
     * Logs under the fixed tag "BgcPlugin" and moves the caller's tag into the text, so tag "Net"
     * with msg "ok" appears as "tag: Net ,msg: ok"; a null tag prints as "null".
     */
    private int println(int priority, String tag, String msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{Integer.valueOf(priority), tag, msg}, this, changeQuickRedirect, false, 872, new Class[]{Integer.TYPE, String.class, String.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return Log.println(priority, "BgcPlugin", String.format("tag: %s ,msg: %s", tag, msg));
    }
}
