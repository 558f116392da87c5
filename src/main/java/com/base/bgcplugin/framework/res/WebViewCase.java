/*
 * Finds the WebView provider's APK path and adds it to an AssetManager. getWebViewAssetPath first
 * loads the WebViewFactory provider and reads its loaded package info. If that fails, it finds a
 * package name and asks PackageManager for that package's sourceDir, returning "" when nothing
 * resolves. addWebviewAssetPath does nothing below API 21 or when the path is empty. On API 24+ it
 * tries addAssetPathAsSharedLibrary first and falls back to addAssetPath, and it prints and
 * swallows all errors.
 */
package com.base.bgcplugin.framework.res;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.PluginLogger;
import com.base.bgcplugin.utils.Reflector;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

/**
 * Adds the WebView provider's APK to an AssetManager.
 */
public class WebViewCase {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Log tag for the empty-path message.
     */
    public static final String TAG = "WebViewCase";

    public static void addWebviewAssetPath(Context context, AssetManager assetManager) {
        if (PatchProxy.proxy(new Object[]{context, assetManager}, null, changeQuickRedirect, true, 861, new Class[]{Context.class, AssetManager.class}, Void.TYPE).isSupported) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        String webViewAssetPath = getWebViewAssetPath(context);
        // Both null and "" count as no path, and the AssetManager is left unchanged.
        if (TextUtils.isEmpty(webViewAssetPath)) {
            PluginLogger.d(TAG, "addWebviewAssetPath: no webview asset path");
            return;
        }
        Class[] paramTypes = {String.class};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Reflector.with(assetManager).method("addAssetPathAsSharedLibrary", paramTypes).call(webViewAssetPath);
                // On success the plain addAssetPath below is skipped; if the shared-library call
                // throws, control falls through to it.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Any exception is printed and not rethrown, so the caller gets no signal that the
            // path wasn't added.
            Reflector.QuietReflector.with(assetManager).method("addAssetPath", paramTypes).call(webViewAssetPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getWebViewAssetPath(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 862, new Class[]{Context.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        try {
            Reflector webViewFactory = Reflector.on("android.webkit.WebViewFactory");
            // The result of getProvider is discarded; the call only has to run before the loaded
            // package info is read on the next line.
            webViewFactory.method("getProvider").callByCaller(null);
            PackageInfo packageInfo = (PackageInfo) Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getLoadedPackageInfo").invoke(null);
            // A null package, null applicationInfo or empty sourceDir all fall through to the
            // package-name lookup below.
            if (!(packageInfo == null || packageInfo.applicationInfo == null || TextUtils.isEmpty(packageInfo.applicationInfo.sourceDir))) {
                return packageInfo.applicationInfo.sourceDir;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        String webViewPackageName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The setting may be unset, which gives null; the isEmpty check below covers that
            // case.
            webViewPackageName = Settings.Global.getString(context.getContentResolver(), "webview_provider");
        } else {
            try {
                webViewPackageName = Reflector.on("android.webkit.WebViewFactory").method("getWebViewPackageName").callByCaller(null);
            } catch (Throwable e) {
                e.printStackTrace();
                webViewPackageName = "";
            }
            if (TextUtils.isEmpty(webViewPackageName)) {
                // getIdentifier returns 0 when the framework has no such resource, hence the resId
                // > 0 test.
                int resId = context.getResources().getIdentifier("config_webViewPackageName", "string", "android");
                if (resId > 0) {
                    webViewPackageName = context.getResources().getString(resId);
                }
            }
        }
        if (TextUtils.isEmpty(webViewPackageName)) {
            // Used when every earlier source gave null or an empty name.
            webViewPackageName = "com.google.android.webview";
        }
        try {
            // A package that isn't installed throws NameNotFoundException, which is caught, and
            // the method then returns "".
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(webViewPackageName, PackageManager.GET_SHARED_LIBRARY_FILES);
            if (!(packageInfo == null || packageInfo.applicationInfo == null || TextUtils.isEmpty(packageInfo.applicationInfo.sourceDir))) {
                return packageInfo.applicationInfo.sourceDir;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The empty string stands for "no path found", and addWebviewAssetPath treats it that way.
        return "";
    }
}
