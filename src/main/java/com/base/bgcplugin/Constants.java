/*
 * Holds the plugin code's string constants, such as file suffixes, intent extra keys and name
 * prefixes, plus two static helpers that build plugin directory and file names from a package
 * name. Each helper first offers its arguments to PatchProxy.proxy with the shared
 * changeQuickRedirect field and returns that result when it reports isSupported. Otherwise it
 * builds the name itself.
 */
package com.base.bgcplugin;

import com.base.autopathbase.ChangeQuickRedirect;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

public class Constants {
    public final static String TAG = "BgcPlugin";

    public final static String DOT_APK = ".apk";
    public final static String DOT_DEX = ".dex";
    public final static String DOT_ODEX = ".odex";
    public final static String DOT_SO = ".so";
    public final static String CHECK_ASSETS = "check_assets";

    public final static String CHECK_JNI = "3220bee8c5b5a1f057b235b379b9bbf3";
    public static final String CHECK_JNI_CLASS = "com.bgc.plugin.checkjni.JNIChecker";

    public final static String PRE_HIDE_TARGET_PACKAGE = "com.bgc:tp:";
    public final static String PRE_HIDE_TARGET_CLASS = "com.bgc:tc:";
    public final static String PRE_HIDE_PLUGIN_PKGNAME = "com.bgc:pkg:";

    public static final String KEY_TARGET_PACKAGE = "target.package";
    public static final String KEY_TARGET_ACTIVITY = "target.activity";

    public static final String KEY_IS_PLUGIN = "isPlugin";

    /**
     * Joins package name and version with an underscore, so ("a.b", "3") yields "a.b_3". Java
     * string concatenation turns a null argument into the text "null".
     */
    public static String PLUGIN_WORK_DIR(String packageName, String version) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{packageName, version}, null, changeQuickRedirect, true, 543, new Class[]{String.class, String.class}, String.class);
        return proxy.isSupported ? (String) proxy.result : packageName + "_" + version;
    }

    /**
     * Appends DOT_APK, so "a.b" becomes "a.b.apk".
     */
    public static String PLUGIN_FILE(String packageName) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[] { packageName }, null, changeQuickRedirect, true, 544, new Class[] { String.class }, String.class);
        return proxy.isSupported ? (String)proxy.result : packageName + DOT_APK;
    }

    /**
     * Shared static redirect that both helpers pass to PatchProxy.proxy.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
}
