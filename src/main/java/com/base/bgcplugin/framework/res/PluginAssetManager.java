/*
 * Builds an AssetManager that combines a plugin archive with the host APK and, on API 24 and
 * above, the WebView provider APK. The branch taken depends on VersionUtil.isLorHigher(). In one
 * branch a new AssetManager is created and both the host and archive paths are added through the
 * hidden addAssetPath method. In the other branch, the AssetManager behind the package manager's
 * Resources for the plugin's ApplicationInfo gets the host path added. Any failure in either
 * branch is rethrown as LoadException.
 */
package com.base.bgcplugin.framework.res;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.exception.LoadException;
import com.base.bgcplugin.utils.Reflector;
import com.base.commonlib.utils.VersionUtil;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

public class PluginAssetManager {
    /**
     * Passed to each PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    public static final boolean SEPARATED_RES = false;

    /**
     * Below API 24 this does nothing; WebViewCase applies its own lower bound of API 21 on top of
     * this gate.
     */
    public static void appendWebViewApkPath(Context context, AssetManager assetManager) {
        if (PatchProxy.proxy(new Object[]{context, assetManager}, null, changeQuickRedirect, true, 846, new Class[]{Context.class, AssetManager.class}, Void.TYPE).isSupported) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            WebViewCase.addWebviewAssetPath(context, assetManager);
        }
    }

    /**
     * create AssetManager  包含宿主AssetManager
     * @param context context
     * @param applicationInfo applicationInfo
     * @param archiveFilePath archiveFilePath
     * @return AssetManager
     * @throws LoadException loadException
     */
    public static AssetManager createAssetManager(Context context, ApplicationInfo applicationInfo, String archiveFilePath) throws LoadException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, applicationInfo, archiveFilePath}, null, changeQuickRedirect, true, 845, new Class[]{Context.class, ApplicationInfo.class, String.class}, AssetManager.class);
        if (proxyResult.isSupported) {
            return (AssetManager) proxyResult.result;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            // The host APK path is added to the plugin's asset paths so both packages' assets
            // resolve through one AssetManager.
            String hostShellDir = context.getApplicationInfo().sourceDir;

            final String packageName = applicationInfo.packageName;
            Class<?>[] paramTypes = {String.class};
            AssetManager assetManager;
            if (!VersionUtil.isLorHigher()) {
                //one assetManager apply to sourceDir and currentApkPath
                assetManager = AssetManager.class.newInstance();

                // addAssetPath isn't public API, so it is reached through Reflector by name with a
                // single String parameter.
                Reflector.with(assetManager).method("addAssetPath", paramTypes).call(hostShellDir);
                Reflector.with(assetManager).method("addAssetPath", paramTypes).call(archiveFilePath);
            } else {
                // On L and later archiveFilePath is not read. The plugin's assets come from
                // applicationInfo through the package manager, and the host APK is appended to that
                // instance.
                Resources resources = packageManager.getResourcesForApplication(applicationInfo);
                assetManager = resources.getAssets();
                Reflector.with(assetManager).method("addAssetPath", paramTypes).call(hostShellDir);
            }
            // The WebView step runs for both branches, after the host path has been added.
            appendWebViewApkPath(context, assetManager);
            return assetManager;
        } catch (Throwable e) {
            // Catching Throwable also wraps NameNotFoundException, reflection failures and Errors,
            // so callers only have to handle LoadException.
            throw new LoadException(e);
        }
    }
}
