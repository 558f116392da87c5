/*
 * Turns one installed plugin APK into a working runtime: the constructor checks the archive,
 * parses its manifest, builds a class loader and Resources for it, runs more checks against the
 * plugin's own classes, assets and native libraries, and finally creates the plugin's Application
 * on the UI thread. Any failure in that sequence comes out as a PluginException, so a LoadedPlugin
 * object is only returned once every step has passed. After loading, the query and resolve methods
 * answer package-manager style lookups (activities, services, receivers, providers) from the
 * parsed package data. The getters expose the context, loader, resources and theme built during
 * construction. Nearly every method first passes its arguments to PatchProxy, and if the result is
 * marked supported it returns that result instead of running its own body.
 */
package com.base.bgcplugin.framework;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageParser;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Process;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.PluginComponent;
import com.base.bgcplugin.exception.LoadException;
import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.exception.PluginMd5Exception;
import com.base.bgcplugin.exception.PluginSignatureException;
import com.base.bgcplugin.exception.VerifyException;
import com.base.bgcplugin.framework.res.PluginAssetManager;
import com.base.bgcplugin.framework.res.PluginResources;
import com.base.bgcplugin.pkg.InstalledPlugin;
import com.base.bgcplugin.utils.Reflector;
import com.base.commonlib.digest.MD5;
import com.base.commonlib.io.IOUtil;
import com.base.commonlib.utils.StringUtil;
import com.base.commonlib.utils.ThreadUtil;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Loaded plugin.
 */
public class LoadedPlugin {
    public static final String TAG = "LoadedPlugin";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Host package name, read once in the constructor; match() accepts component names that carry
     * this package in place of the plugin's own.
     */
    public final String hostPackageName;

    /**
     * Directory searched for the plugin's native libraries; its parent directory is also recorded
     * as the plugin's data directory.
     */
    public final File mNativeLibDir;

    public final File mApkFile;

    public final PluginPackageInfo mPackageInfo;

    public Context mPluginContext;
    public InstalledPluginManager mPluginManager;

    public Application mApplication;
    public ClassLoader mPluginClassLoader;
    public Resources mPluginResources;
    /**
     * Built in createResources from the plugin Resources and seeded with the host context's theme
     * attributes; null until that call.
     */
    public Resources.Theme pluginTheme;

    public LoadedPlugin(InstalledPluginManager pluginManager, InstalledPlugin plugin) throws PluginException {
        try {
            Context context = pluginManager.getHostContext();
            this.hostPackageName = context.getPackageName();
            this.mPluginManager = pluginManager;
            this.mApkFile = plugin.pluginFile();
            // The raw archive is hashed before parsing, so a file that does not match the expected
            // digest is rejected before any of its contents are read as a package.
            checkMD5(plugin.pluginMD5());
            this.mPackageInfo = new PluginPackageInfo(context);
            this.mPackageInfo.parsePackage(mApkFile);
            this.mPackageInfo.resolvePackage(mApkFile);
            // The signature check needs the certificates collected by the parse and resolve steps
            // above, so it cannot move earlier.
            checkSignature();
            // Only one LoadedPlugin is allowed per package name; a second load of the same package
            // is refused here, before a class loader or Application is created for it.
            LoadedPlugin loaded = mPluginManager.getLoadedPlugin(mPackageInfo.getPackageName());
            if (loaded != null) {
                throw new LoadException("plugin has already been loaded : " + mPackageInfo.getPackageName());
            }
            // The plugin context is created while the class loader and resources fields are still
            // null, so anything that reads them through the context during construction sees null.
            this.mPluginContext = createPluginContext(null);
            this.mNativeLibDir = plugin.getNativeDir();
            this.mPackageInfo.setNativeLibraryDir(mNativeLibDir.getAbsolutePath());
            // The data directory is the parent of the native library directory: a native dir
            // <root>/lib gives a data dir <root>.
            this.mPackageInfo.setDataDir(mNativeLibDir.getParentFile().getAbsolutePath());
            final File odex = plugin.getOptDir();
            // The host's class loader is the parent, but PluginClassLoader searches the plugin APK
            // first and asks the host only for classes the plugin lacks.
            this.mPluginClassLoader = new PluginClassLoader(mApkFile.getAbsolutePath(), odex,
                    mNativeLibDir.getPath(), context.getClassLoader());
            // Receivers are resolved only now because this step needs the plugin class loader,
            // which is built on the line above.
            this.mPackageInfo.resolveReceivers(this.mPluginClassLoader);
            this.mPluginResources = createResources(context, mApkFile);
            // The checks below all depend on the loader and resources built above; the Application
            // is created last so that its onCreate runs only for a plugin that passed every check.
            verifyPluginClass();
            verifyPluginResource(plugin.pluginName(), plugin.pluginVersion());
            verifyPluginNative(mNativeLibDir);
            injectRouter();
            invokeApplication();
        } catch (Throwable e) {
            // Every failure, checked or not, goes through PluginException.convert, so callers see
            // one exception type and never get a half-built object.
            throw PluginException.convert(e);
        }
    }

    private void verifyPluginClass() throws VerifyException {
    }

    /**
     * Digests the whole APK and compares it, ignoring case, with the expected hex digest from the
     * installed-plugin record. A digest that cannot be computed and a mismatch both raise
     * PluginMd5Exception; only the first keeps a cause.
     */
    private void checkMD5(String md5) throws PluginMd5Exception {
        if (PatchProxy.proxy(new Object[]{md5}, this, changeQuickRedirect, false, 658, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        String fileMd5;
        try {
            fileMd5 = MD5.digest(mApkFile).asHex();
        } catch (Exception e) {
            throw new PluginMd5Exception(e);
        }
        if (!StringUtil.equalsIgnoreCase(md5, fileMd5)) {
            throw new PluginMd5Exception();
        }
    }

    /**
     * Passes as soon as any one of the APK's signatures has an MD5 equal to the manager's expected
     * value, compared ignoring case; a null or empty signature array fails at once.
     */
    private void checkSignature() throws PluginSignatureException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 659, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        Signature[] signatures = mPackageInfo.getSignature();
        String expectMD5;
        if (signatures == null || signatures.length == 0) {
            throw new PluginSignatureException("get signature failed with empty");
        }
        expectMD5 = mPluginManager.getSignature();
        for (Signature signature : signatures) {
            // If hashing one signature throws, realMD5 stays null, the error is only printed, and
            // the loop moves on to the next signature instead of failing the whole check.
            String realMD5 = null;
            try {
                realMD5 = MD5.digest(signature.toByteArray()).asHex();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (StringUtil.equalsIgnoreCase(expectMD5, realMD5)) {
                return;
            }
        }
        // Reached only when no signature matched.
        throw new PluginSignatureException("signature not match");
    }

    /**
     * Loads the class <package>.RouterInject from the plugin (for package com.example.demo,
     * com.example.demo.RouterInject), builds it with its no-argument constructor and calls
     * inject(). A missing class, a failed construction, a class that is not a PluginComponent, or
     * an exception thrown by inject all become VerifyException.
     */
    private void injectRouter() throws VerifyException {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 660, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            Class<?> clazz = mPluginClassLoader.loadClass(getPackageName() + ".RouterInject");
            PluginComponent r = (PluginComponent) clazz.newInstance();
            r.inject();
        } catch (Exception e) {
            throw new VerifyException(e);
        }
    }

    /**
     * The JNI check runs per plugin only when the native directory holds a file named
     * libcheck-only.so. A directory without that file, or one whose listing returns null, ends the
     * method with no further check.
     */
    private void verifyPluginNative(File nativePath) throws VerifyException {
        if (PatchProxy.proxy(new Object[]{nativePath}, this, changeQuickRedirect, false, 661, new Class[]{File.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            File[] files = nativePath.listFiles(new FilenameFilter() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public boolean accept(File dir, String filename) {
                    PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{dir, filename}, this, changeQuickRedirect, false, 685, new Class[]{File.class, String.class}, Boolean.TYPE);
                    if (proxyResult.isSupported) {
                        return ((Boolean) proxyResult.result).booleanValue();
                    }
                    return filename.equals("libcheck-only.so");
                }
            });
            if (files == null || files.length == 0) {
                return;
            }
        } catch (Throwable th) {
            // a failed listing falls through to the JNI check
        }

        try {
            // The checker class is loaded through the plugin loader and called by reflection, so
            // it must be reachable from the plugin. Its native method must return exactly the
            // fixed string below; a null result fails too.
            String jniStr = Reflector.with(mPluginClassLoader.loadClass("com.bgc.plugin.checkjni.JNIChecker").newInstance())
                    .method("stringFromJNI").call();
            if (!TextUtils.equals("3220bee8c5b5a1f057b235b379b9bbf3", jniStr)) {
                throw new VerifyException("not match jni str :" + jniStr);
            }
        } catch (Throwable throwable) {
            // A VerifyException from the mismatch is rethrown as is to keep its message; anything
            // else, such as a missing class or an UnsatisfiedLinkError, is wrapped.
            if (throwable instanceof VerifyException) {
                throw (VerifyException) throwable;
            } else {
                throw new VerifyException(throwable);
            }
        }
    }

    /**
     * Checks that the plugin's own assets belong to the installed record: the first line of the
     * asset check_assets must equal <name>-<version>. For name demo and version 1.2, the expected
     * line is demo-1.2.
     */
    private void verifyPluginResource(String checkValuePre, String checkVersionName) throws VerifyException {
        if (PatchProxy.proxy(new Object[]{checkValuePre, checkVersionName}, this, changeQuickRedirect, false, 662, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        String checkValue = checkValuePre + "-" + checkVersionName;
        String needCheckValue;
        BufferedReader reader = null;
        try {
            // getResources() returns the plugin Resources, so this must run after createResources;
            // the asset is read as UTF-8 and only its first line counts.
            reader = new BufferedReader(new InputStreamReader(getResources().getAssets().open("check_assets"), "UTF-8"));
            needCheckValue = reader.readLine();
        } catch (IOException e) {
            throw new VerifyException(e);
        } finally {
            IOUtil.close(reader);
        }

        // An empty asset yields a null line, which never equals the built value, so it fails as
        // well.
        if (!TextUtils.equals(needCheckValue, checkValue)) {
            throw new VerifyException(String.format("resource check err,need '%s' but find '%s'", needCheckValue, checkValue));
        }
    }

    /**
     * if you want to support more component like ContentProvider, you can override this function
     *
     * @param intent               intent info
     * @param resolvedType         resolvedType for selected resolver
     * @param flags                flags of chosen
     * @param selectedResolverList the selected resolver
     * @return choose best resolver
     */
    public ResolveInfo chooseBestActivity(Intent intent, String resolvedType, int flags, List<ResolveInfo> selectedResolverList) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent, resolvedType, new Integer(flags), selectedResolverList}, this, changeQuickRedirect, false, 657, new Class[]{Intent.class, String.class, Integer.TYPE, List.class}, ResolveInfo.class);
        if (proxyResult.isSupported) {
            return (ResolveInfo) proxyResult.result;
        }
        // The default takes the first entry, so callers must pass a non-empty list; resolveService
        // checks this before calling.
        return selectedResolverList.get(0);
    }

    public PluginContext createPluginContext(Context base) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{base}, this, changeQuickRedirect, false, 656, new Class[]{Context.class}, PluginContext.class);
        if (proxyResult.isSupported) {
            return (PluginContext) proxyResult.result;
        }
        // A null base selects the constructor without a base context; the LoadedPlugin constructor
        // calls it this way.
        if (base == null) {
            return new PluginContext(this);
        } else {
            return new PluginContext(this, base);
        }
    }

    public Resources createResources(Context context, File apk) throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, apk}, this, changeQuickRedirect, false, 655, new Class[]{Context.class, File.class}, Resources.class);
        if (proxyResult.isSupported) {
            return (Resources) proxyResult.result;
        }
        // The AssetManager is built from the plugin's ApplicationInfo and APK path, and
        // PluginResources also receives the host Resources.
        AssetManager am = PluginAssetManager.createAssetManager(context, mPackageInfo.getApplicationInfo(), apk.getPath());

        Resources hostResources = context.getResources();
        Resources pluginResources = new PluginResources(am, context, hostResources);
        // Side effect: replaces pluginTheme with a new theme from these resources, starting from a
        // copy of the host context's theme attributes.
        pluginTheme = pluginResources.newTheme();
        pluginTheme.setTo(context.getTheme());
        return pluginResources;
    }

    public ActivityInfo getActivityInfo(ComponentName component) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{component}, this, changeQuickRedirect, false, 672, new Class[]{ComponentName.class}, ActivityInfo.class);
        if (proxyResult.isSupported) {
            return (ActivityInfo) proxyResult.result;
        }
        return mPackageInfo.getActivityInfo(component);
    }

    public Application getApplication() {
        return this.mApplication;
    }

    public ApplicationInfo getApplicationInfo() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 671, new Class[0], ApplicationInfo.class);
        if (proxyResult.isSupported) {
            return (ApplicationInfo) proxyResult.result;
        }
        return mPackageInfo.getApplicationInfo();
    }

    public AssetManager getAssets() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 665, new Class[0], AssetManager.class);
        if (proxyResult.isSupported) {
            return (AssetManager) proxyResult.result;
        }
        // Goes through the plugin Resources, so it is only usable after the constructor has run
        // createResources.
        return getResources().getAssets();
    }

    public ClassLoader getClassLoader() {
        return this.mPluginClassLoader;
    }

    public String getCodePath() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 669, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Taken from the parsed ApplicationInfo, not from mApkFile directly.
        return getApplicationInfo().sourceDir;
    }

    public Context getHostContext() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 666, new Class[0], Context.class);
        if (proxyResult.isSupported) {
            return (Context) proxyResult.result;
        }
        return mPluginManager.getHostContext();
    }

    public InstrumentationInfo getInstrumentationInfo(ComponentName component) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{component}, this, changeQuickRedirect, false, 684, new Class[]{ComponentName.class}, InstrumentationInfo.class);
        if (proxyResult.isSupported) {
            return (InstrumentationInfo) proxyResult.result;
        }
        return mPackageInfo.getInstrumentationInfo(component);
    }

    public Intent getLeanbackLaunchIntent() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 670, new Class[0], Intent.class);
        if (proxyResult.isSupported) {
            return (Intent) proxyResult.result;
        }
        // Scans activities in manifest order and returns an explicit intent for the first one
        // whose filter accepts MAIN with the leanback launcher category; only a positive match
        // result counts, and null means no such activity.
        ContentResolver resolver = mPluginContext.getContentResolver();
        Intent leanbackIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
        for (PackageParser.Activity a : mPackageInfo.getActivities()) {
            for (PackageParser.ActivityIntentInfo info : a.intents) {
                if (info.match(resolver, leanbackIntent, false, TAG) > 0) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setComponent(a.getComponentName());
                    intent.addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER);
                    return intent;
                }
            }
        }
        return null;
    }

    public String getLocation() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 663, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return mApkFile.getAbsolutePath();
    }

    public PackageInfo getPackageInfo() {
        return mPackageInfo.packageInfo;
    }

    public String getPackageName() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 664, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        return mPackageInfo.getPackageName();
    }

    public String getPackageResourcePath() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 668, new Class[0], String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }
        // Picks sourceDir when the parsed ApplicationInfo's uid equals this process's uid,
        // otherwise publicSourceDir.
        int myUid = Process.myUid();
        ApplicationInfo info = mPackageInfo.getApplicationInfo();
        return (info.uid == myUid) ? info.sourceDir : info.publicSourceDir;
    }

    public Context getPluginContext() {
        return this.mPluginContext;
    }

    public InstalledPluginManager getPluginManager() {
        return mPluginManager;
    }

    public ProviderInfo getProviderInfo(ComponentName component) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{component}, this, changeQuickRedirect, false, 675, new Class[]{ComponentName.class}, ProviderInfo.class);
        if (proxyResult.isSupported) {
            return (ProviderInfo) proxyResult.result;
        }
        return mPackageInfo.getProviderInfo(component);
    }

    public ActivityInfo getReceiverInfo(ComponentName component) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{component}, this, changeQuickRedirect, false, 674, new Class[]{ComponentName.class}, ActivityInfo.class);
        if (proxyResult.isSupported) {
            return (ActivityInfo) proxyResult.result;
        }
        return mPackageInfo.getReceiverInfo(component);
    }

    public Resources getResources() {
        return this.mPluginResources;
    }

    public ServiceInfo getServiceInfo(ComponentName component) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{component}, this, changeQuickRedirect, false, 673, new Class[]{ComponentName.class}, ServiceInfo.class);
        if (proxyResult.isSupported) {
            return (ServiceInfo) proxyResult.result;
        }
        return mPackageInfo.getServiceInfo(component);
    }

    public Resources.Theme getTheme() {
        return this.pluginTheme;
    }

    @SuppressWarnings("UnusedReturnValue")
    public Application makeApplication(Instrumentation mInstrumentation)
            throws Exception {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{mInstrumentation}, this, changeQuickRedirect, false, 676, new Class[]{Instrumentation.class}, Application.class);
        if (proxyResult.isSupported) {
            return (Application) proxyResult.result;
        }
        // The Application is built only once; later calls return the cached instance and leave the
        // given Instrumentation unused.
        if (null == this.mApplication) {
            String appClass = getApplicationInfo().className;
            // A manifest with no application class name falls back to plain
            // android.app.Application.
            if (null == appClass) {
                appClass = Application.class.getName();
            }

            // Created through the host Instrumentation with the plugin class loader and plugin
            // context, so the Application class is looked up in the plugin first.
            this.mApplication = mInstrumentation.newApplication(this.mPluginClassLoader, appClass, this.mPluginContext);
            // Lifecycle callbacks are registered before onCreate runs, so activity events from
            // onCreate onward are already observed.
            this.mApplication.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksProxy());

            mInstrumentation.callApplicationOnCreate(this.mApplication);
        }

        return this.mApplication;
    }

    public boolean match(PackageParser.Component component, ComponentName newCompName) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{component, newCompName}, this, changeQuickRedirect, false, 683, new Class[]{PackageParser.Component.class, ComponentName.class}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return ((Boolean) proxyResult.result).booleanValue();
        }

        // Identical references, including both being null, match at once.
        ComponentName oldCompName = component.getComponentName();
        if (oldCompName == newCompName) {
            return true;
        }

        // Otherwise the class names must be equal and the package must be the parsed component's
        // own or the host's. For component com.demo/com.demo.Main, both com.demo/com.demo.Main and
        // <host package>/com.demo.Main match; a different class name never matches.
        if (oldCompName != null && newCompName != null
                && oldCompName.getClassName().equals(newCompName.getClassName())
                && (oldCompName.getPackageName().equals(newCompName.getPackageName()) || TextUtils.equals(hostPackageName, newCompName.getPackageName()))
                ) {
            return true;
        }

        return false;
    }

    public List<ResolveInfo> queryBroadcastReceivers(Intent intent, int flags) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent, new Integer(flags)}, this, changeQuickRedirect, false, 681, new Class[]{Intent.class, Integer.TYPE}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // An explicit component selects receivers by exact ComponentName equality, without the
        // host-package allowance that match() gives. With no component, each receiver is added at
        // most once, on its first filter with a non-negative match result. The result is never
        // null, only possibly empty.
        ComponentName component = intent.getComponent();
        List<ResolveInfo> result = new ArrayList<ResolveInfo>();
        ContentResolver resolver = mPluginContext.getContentResolver();
        for (PackageParser.Activity a : mPackageInfo.getReceivers()) {
            if (a.getComponentName().equals(component)) {
                ResolveInfo info = new ResolveInfo();
                info.activityInfo = a.info;
                result.add(info);
            } else if (component == null) {
                for (PackageParser.ActivityIntentInfo filter : a.intents) {
                    int match = filter.match(resolver, intent, true, TAG);
                    if (match >= 0) {
                        ResolveInfo info = new ResolveInfo();
                        info.activityInfo = a.info;
                        result.add(info);
                        break;
                    }
                }
            }
        }
        return result;
    }

    public List<ResolveInfo> queryIntentActivities(Intent intent) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 678, new Class[]{Intent.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // Same scheme as receivers, except that explicit components go through match(), so a name
        // using the host package still finds the plugin activity. Results keep manifest order,
        // which resolveActivity relies on.
        ComponentName component = intent.getComponent();
        List<ResolveInfo> result = new ArrayList<ResolveInfo>();
        ContentResolver resolver = mPluginContext.getContentResolver();
        for (PackageParser.Activity a : mPackageInfo.getActivities()) {
            if (match(a, component)) {
                ResolveInfo info = new ResolveInfo();
                info.activityInfo = a.info;
                result.add(info);
            } else if (component == null) {
                for (PackageParser.ActivityIntentInfo filter : a.intents) {
                    int match = filter.match(resolver, intent, true, TAG);
                    if (match >= 0) {
                        ResolveInfo info = new ResolveInfo();
                        info.activityInfo = a.info;
                        result.add(info);
                        break;
                    }
                }
            }
        }
        return result;
    }

    public List<ResolveInfo> queryIntentServices(Intent intent, int flags) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent, new Integer(flags)}, this, changeQuickRedirect, false, 680, new Class[]{Intent.class, Integer.TYPE}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }

        // Same scheme as queryIntentActivities, filling serviceInfo instead of activityInfo.
        ComponentName component = intent.getComponent();
        List<ResolveInfo> result = new ArrayList<ResolveInfo>();
        ContentResolver resolver = mPluginContext.getContentResolver();
        for (PackageParser.Service s : mPackageInfo.getServices()) {
            if (match(s, component)) {
                ResolveInfo info = new ResolveInfo();
                info.serviceInfo = s.info;
                result.add(info);
            } else if (component == null) {
                for (PackageParser.ServiceIntentInfo filter : s.intents) {
                    int match = filter.match(resolver, intent, true, TAG);
                    if (match >= 0) {
                        ResolveInfo info = new ResolveInfo();
                        info.serviceInfo = s.info;
                        result.add(info);
                        break;
                    }
                }
            }
        }
        return result;
    }

    public ResolveInfo resolveActivity(Intent intent, int flags) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent, new Integer(flags)}, this, changeQuickRedirect, false, 677, new Class[]{Intent.class, Integer.TYPE}, ResolveInfo.class);
        if (proxyResult.isSupported) {
            return (ResolveInfo) proxyResult.result;
        }
        // The first match in manifest order wins; null when nothing matches.
        List<ResolveInfo> resolveInfoList = this.queryIntentActivities(intent);
        if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
            return resolveInfoList.get(0);
        }
        return null;
    }

    public ProviderInfo resolveContentProvider(String auth, int flags) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{auth, new Integer(flags)}, this, changeQuickRedirect, false, 682, new Class[]{String.class, Integer.TYPE}, ProviderInfo.class);
        if (proxyResult.isSupported) {
            return (ProviderInfo) proxyResult.result;
        }
        // Looks the provider up by authority in the parsed package data.
        return mPackageInfo.getProviderInfo(auth);
    }

    public ResolveInfo resolveService(Intent intent, int flags) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{intent, new Integer(flags)}, this, changeQuickRedirect, false, 679, new Class[]{Intent.class, Integer.TYPE}, ResolveInfo.class);
        if (proxyResult.isSupported) {
            return (ResolveInfo) proxyResult.result;
        }
        List<ResolveInfo> resolveInfoList = this.queryIntentServices(intent, flags);
        if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
            // The resolved MIME type is computed only to pass to the chooser; the default chooser
            // ignores it and takes the first service.
            String resolvedType = intent.resolveTypeIfNeeded(mPluginContext.getContentResolver());
            return chooseBestActivity(intent, resolvedType, flags, resolveInfoList);
        }
        return null;
    }

    public void invokeApplication() throws Exception {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 667, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // A one-element array lets the runnable, which cannot throw checked exceptions or assign
        // an outer local, hand a failure back to this method.
        final Throwable[] throwables = new Throwable[1];
        ThreadUtil.runOnUiThread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 686, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                // If the Application already exists, nothing is done, so repeated calls create
                // nothing new.
                if (LoadedPlugin.this.mApplication != null) {
                    return;
                }
                try {
                    // Uses the host's Instrumentation, obtained from PluginFramework, to create
                    // the plugin Application.
                    Instrumentation mInstrumentation = PluginFramework.getHostInstrumentation();
                    LoadedPlugin.this.mApplication = makeApplication(mInstrumentation);
                } catch (Throwable t) {
                    throwables[0] = t;
                }
            }
        }, true);
        // A captured failure is rethrown wrapped in Exception; the constructor then converts it
        // into a PluginException.
        if (throwables[0] != null) {
            throw new Exception(throwables[0]);
        }
    }
}
