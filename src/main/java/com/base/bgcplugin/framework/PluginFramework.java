/*
 * Replaces parts of the running Android framework through reflection so that activity-manager
 * calls and the app's instrumentation go through plugin-aware objects, and gathers supporting data
 * such as the app's CPU ABI and the APKs in a debug folder. init stores the application context
 * and plugin manager in static fields, then swaps LayoutInflater's constructor cache on older
 * releases, puts a HookInstrumentation into ActivityThread and the main handler's callback, and
 * replaces the activity manager singleton with a dynamic proxy. The factories and debug-plugin
 * loading read the static pluginManager, so init must run before them. The instrumentation and
 * activity-manager hooks try to put back the objects they replaced when they fail, then throw
 * HookException. Most methods first ask PatchProxy whether the call is handled elsewhere and, if
 * so, return that result instead of running their body.
 */
package com.base.bgcplugin.framework;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.ActivityThread;
import android.app.IActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Singleton;
import android.view.LayoutInflater;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.PluginLogger;
import com.base.bgcplugin.delegate.ActivityManagerProxy;
import com.base.bgcplugin.exception.HookException;
import com.base.bgcplugin.exception.InitializationException;
import com.base.bgcplugin.exception.LoadException;
import com.base.bgcplugin.framework.compatibility.InflaterSysCacheConstructorMap;
import com.base.bgcplugin.log.Recorder;
import com.base.bgcplugin.pkg.DebugPlugin;
import com.base.bgcplugin.utils.Reflector;
import com.base.bgcplugin.utils.RunUtil;
import com.base.commonlib.io.IOUtil;
import com.base.commonlib.utils.VersionUtil;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 宿主的插件框架相关的hook处理
 */
public class PluginFramework {
    public static final String DEFAULT_CHECK_SO = "libcheck-only.so";
    public static final String TAG = "Framework";
    public static ChangeQuickRedirect changeQuickRedirect;
    public static InstalledPluginManager pluginManager;
    /**
     * Written from the pool thread started by readAppCpuAbiInfo, hence the atomic reference; it
     * keeps "armeabi" until a detection step succeeds, and stays so when detection fails.
     */
    public static AtomicReference<String> appCpuAbi = new AtomicReference<>("armeabi");
    /**
     * Holds the application context rather than the one passed to init; hookSystemServices uses
     * its class loader to define the activity manager proxy.
     */
    public static Context hostContext;
    /**
     * The host's own Instrumentation as read from ActivityThread before hooking;
     * getHostInstrumentation reads and caches it if hooking never ran.
     */
    public static Instrumentation hostInstrumentation;
    /**
     * Set only after hookInstrumentation has replaced both the ActivityThread field and the main
     * handler callback.
     */
    public static Instrumentation pluginInstrumentation;

    public static synchronized void init(Context context, InstalledPluginManager pluginManager, Recorder recorder) throws HookException {
        if (PatchProxy.proxy(new Object[]{context, pluginManager, recorder}, null, changeQuickRedirect, true, 715, new Class[]{Context.class, InstalledPluginManager.class, Recorder.class}, Void.TYPE).isSupported) {
            return;
        }
        hostContext = context.getApplicationContext();
        // Set before any hook runs because createInstrumentation, hookSystemServices and
        // resolveDebugPlugins read this static field.
        PluginFramework.pluginManager = pluginManager;

        // This step records its errors and never throws. hookInstrumentation and
        // hookSystemServices throw HookException, and a failing instrumentation hook stops init
        // before the activity manager is replaced.
        hookLayoutInflater(recorder);

        //setup instrumentation
        hookInstrumentation();

        hookSomethingUseless();

        //replace activity manager service with our proxy
        hookSystemServices();
    }

    /**
     * Returns the invocation handler that hookSystemServices hands to Proxy.newProxyInstance,
     * built from the real activity manager and the plugin manager.
     */
    public static ActivityManagerProxy createActivityManagerProxy(IActivityManager source, InstalledPluginManager pluginManager) throws Exception {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{source, pluginManager}, null, changeQuickRedirect, true, 720, new Class[]{IActivityManager.class, InstalledPluginManager.class}, ActivityManagerProxy.class);
        if (result.isSupported) {
            return (ActivityManagerProxy) result.result;
        }
        return new ActivityManagerProxy(source, pluginManager);
    }

    /**
     * Builds the replacement instrumentation around the host's original one, using the static
     * pluginManager, which is null if init has not set it yet.
     */
    public static HookInstrumentation createInstrumentation(Instrumentation origin) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{origin}, null, changeQuickRedirect, true, 723, new Class[]{Instrumentation.class}, HookInstrumentation.class);
        if (result.isSupported) {
            return (HookInstrumentation) result.result;
        }
        return new HookInstrumentation(pluginManager, origin);
    }

    /**
     * 在后台线程中获取宿主的cpu abi信息，失败时记录到recorder
     *
     * @param hostContext
     * @param recorder
     */
    public static void readAppCpuAbiInfo(final Context hostContext, final Recorder recorder) {
        if (PatchProxy.proxy(new Object[]{hostContext, recorder}, null, changeQuickRedirect, true, 716, new Class[]{Context.class, Recorder.class}, Void.TYPE).isSupported) {
            return;
        }
        // Detection runs on a pool thread, so appCpuAbi may still hold "armeabi" right after this
        // returns; any failure reaches the caller only through recorder, never as an exception.
        RunUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 728, new Class[0], Void.TYPE).isSupported) {
                    return;
                }
                ZipFile apk = null;
                try {
                    //先尝试从appInfo中获取，如果没获取到，那么尝试从apk包结构中获取
                    ApplicationInfo configuredAppInfo = hostContext.getApplicationInfo();
                    // When the hidden primaryCpuAbi value is readable and non-empty it wins and
                    // the APK is never opened.
                    if (deriveApplicationInfoAbi(configuredAppInfo))
                        return;

                    //匹配我们的so库目录路径条目
                    Pattern pattern = Pattern.compile("\\S*/(\\S*)/lib\\S*\\.so");
                    apk = new ZipFile(configuredAppInfo.sourceDir);
                    Enumeration<? extends ZipEntry> entries = apk.entries();
                    // The set drops the same ABI folder seen for many libraries while keeping the
                    // order the folders appear in the APK.
                    Set<String> abiSet = new LinkedHashSet<>(8);

                    // Scanning stops at the first non-.so entry seen after at least one ABI was
                    // collected, so only the first run of native-library entries counts; non-.so
                    // entries before any library are skipped.
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        String name = entry.getName();
                        if (name.endsWith(".so")) {
                            // Example: "lib/arm64-v8a/libfoo.so" matches with group 1 =
                            // "arm64-v8a"; a name needs two slashes and a file starting with
                            // "lib", so "libfoo.so" at the root does not match.
                            final Matcher matcher = pattern.matcher(name);
                            if (matcher.matches() && matcher.groupCount() > 0) {
                                abiSet.add(matcher.group(1));
                            }
                        } else {
                            //到非.so库条目了，并且我们已经获取到了abi信息
                            if (!abiSet.isEmpty())
                                break;
                        }
                    }


                    boolean deriveCpuAbi = false;

                    //sdk >= 21
                    if (VersionUtil.isLorHigher()) {
                        // Device ABIs are tried in the platform's preference order, so the first
                        // supported ABI the APK ships wins: a device listing arm64-v8a,
                        // armeabi-v7a, armeabi with an APK holding only armeabi-v7a libraries sets
                        // appCpuAbi to armeabi-v7a. A folder matches when its name ends with the
                        // ABI string.
                        for (String abi : Build.SUPPORTED_ABIS) {
                            for (String item : abiSet) {
                                if (item.endsWith(abi)) {
                                    deriveCpuAbi = true;
                                    appCpuAbi.set(abi);
                                    PluginLogger.v("BgcPlugin", "read cpu abi from supported_abis : %s", abi);
                                    break;
                                }
                            }
                            if (deriveCpuAbi)
                                break;
                        }
                    } else {
                        //获取cpu_abi
                        String abi = Build.CPU_ABI;
                        // Before API 21 only the single Build.CPU_ABI is checked, so an APK that
                        // ships only some other ABI leaves appCpuAbi unchanged and goes to the
                        // failure below.
                        for (String item : abiSet) {
                            if (item.endsWith(abi)) {
                                deriveCpuAbi = true;
                                appCpuAbi.set(abi);
                                PluginLogger.v("BgcPlugin", "read cpu abi from cpu_abi : %s", abi);
                                break;
                            }
                        }
                    }
                    if (!deriveCpuAbi) {
                        PluginLogger.w("BgcPlugin", "not found abi from all way");
                        // The throw only carries the failure into the catch below, where it is
                        // recorded unwrapped; it never leaves the Runnable.
                        throw new HookException("last dance");
                    }
                } catch (Throwable e) {
                    // Any other error, such as an unreadable sourceDir, is wrapped so the recorder
                    // always receives a HookException.
                    if (!(e instanceof HookException)) {
                        e = new HookException("derive package abi failed", e);
                    }
                    recorder.recordErr(e);
                } finally {
                    // Runs on every path, including the early return after
                    // deriveApplicationInfoAbi, where apk is still null.
                    IOUtil.close(apk);
                }
            }
        });
    }


    public static boolean deriveApplicationInfoAbi(ApplicationInfo configuredAppInfo) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{configuredAppInfo}, null, changeQuickRedirect, true, 717, new Class[]{ApplicationInfo.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        //尝试从appInfo中获取，这里反射primaryCpuAbi字段可以获取我们的abi信息
        try {
            // primaryCpuAbi is not public API, so it is read reflectively; a missing field or
            // failed read is swallowed and handled like an empty value, giving false.
            String val = Reflector.with(configuredAppInfo).field("primaryCpuAbi").get();
            if (!TextUtils.isEmpty(val)) {
                appCpuAbi.set(val);
                PluginLogger.v("BgcPlugin", "read cpu abi from appInfo : %s", val);
                return true;
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public static void hookSystemServices() throws HookException {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 718, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Declared outside the try so the catch can pass whatever was obtained to
        // resetSystemServices, which ignores the nulls left by an early failure.
        Singleton<IActivityManager> defSingleton = null;
        IActivityManager amSrv = null;
        IActivityManager mockAmSrv = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                //android 8.0及以上 使用下面这行
                defSingleton = Reflector.on(ActivityManager.class).field("IActivityManagerSingleton").get();
            } else {
                // getDefault()
                //android 8.0以下用这个
                defSingleton = Reflector.on(ActivityManagerNative.class).field("gDefault").get();
            }

            // amSrv is the real activity manager; after the mInstance write below, later lookups
            // through this singleton return the proxy that wraps it.
            amSrv = defSingleton.get();
            mockAmSrv = (IActivityManager) Proxy.newProxyInstance(hostContext.getClassLoader(), new Class[]{IActivityManager.class},
                    createActivityManagerProxy(amSrv, pluginManager));

            // singleton.mInstance = mock;
            Reflector.with(defSingleton).field("mInstance").set(mockAmSrv);

            // Reading the singleton back confirms the write took effect; if not, the method
            // returns without registering the proxy with the plugin manager and without throwing.
            if (defSingleton.get() != mockAmSrv) {
                //hook failed
                return;
            }
            pluginManager.setActivityManager(mockAmSrv);

            PluginLogger.d("BgcPlugin", "hookSystemServices succeed : " + mockAmSrv);
        } catch (Exception e) {
            PluginLogger.w("BgcPlugin", e);
            resetSystemServices(defSingleton, amSrv, mockAmSrv);
            throw new HookException("hook SystemServices", e);
        }
    }

    public static void hookSomethingUseless() {
    }

    /**
     * Restores the real service only when the singleton still holds this proxy; if it already
     * returns amSrv or holds some other object, nothing changes. Errors while writing are only
     * logged.
     */
    public static void resetSystemServices(Singleton<IActivityManager> defSingleton, IActivityManager amSrv, IActivityManager mockAmSrv) {
        if (PatchProxy.proxy(new Object[]{defSingleton, amSrv, mockAmSrv}, null, changeQuickRedirect, true, 719, new Class[]{Singleton.class, IActivityManager.class, IActivityManager.class}, Void.TYPE).isSupported) {
            return;
        }
        if (defSingleton == null) {
            return;
        }
        if (amSrv == null || mockAmSrv == null)
            return;
        final IActivityManager sameCheck = defSingleton.get();
        if (sameCheck == amSrv || sameCheck != mockAmSrv) return;
        try {
            Reflector.with(defSingleton).field("mInstance").set(amSrv);
        } catch (Exception e) {
            PluginLogger.w("BgcPlugin", e);
        }
    }

    public static void hookInstrumentation() throws HookException {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 721, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Declared before the try so a failure at any step lets resetInstrumentation undo whatever
        // was already replaced.
        ActivityThread activityThread = null;
        Instrumentation originInst = null;
        Handler.Callback originCallback = null;

        try {
            activityThread = ActivityThread.currentActivityThread();
            originInst = activityThread.getInstrumentation();
            hostInstrumentation = originInst;
            HookInstrumentation hookInst = createInstrumentation(originInst);

            // The same HookInstrumentation goes into two places, ActivityThread's mInstrumentation
            // and the main Handler's mCallback, so it also gets main-thread messages before the
            // handler does; the previous callback, possibly null, is handed to it before the swap.
            Reflector.with(activityThread).field("mInstrumentation").set(hookInst);
            Handler mainHandler = Reflector.with(activityThread).method("getHandler").call();
            Reflector cbReflector = Reflector.with(mainHandler).field("mCallback");
            originCallback = cbReflector.get();
            hookInst.setOriginCallback(originCallback);
            cbReflector.set(hookInst);
            pluginInstrumentation = hookInst;

            PluginLogger.d("BgcPlugin", "hookInstrumentationAndHandler succeed : " + pluginInstrumentation);
            return;
        } catch (Throwable e) {
            PluginLogger.w("BgcPlugin", e);
            resetInstrumentation(originInst, originCallback);
            throw new HookException("hook instrumentation", e);
        }
    }

    public static void hookLayoutInflater(Recorder recorder) {
        if (PatchProxy.proxy(new Object[]{recorder}, null, changeQuickRedirect, true, 724, new Class[]{Recorder.class}, Void.TYPE).isSupported) {
            return;
        }
        // ConstructorMap
        if(android.os.Build.VERSION.SDK_INT<=Build.VERSION_CODES.M){
            try {
                Reflector.on(LayoutInflater.class).field("sConstructorMap").set(null, new InflaterSysCacheConstructorMap());

            }catch(Exception e){
                PluginLogger.w("BgcPlugin", e);
                recorder.recordErr(new HookException("hook layoutInflater", e));
            }

        }
    }

    /**
     * Puts back the original instrumentation only if ActivityThread no longer holds it, and the
     * original handler callback only when one existed and differs from the current one. Every
     * error is swallowed, so hookInstrumentation goes on to throw its own HookException.
     */
    public static void resetInstrumentation(Instrumentation originInst, Object originCallback) {
        if (PatchProxy.proxy(new Object[]{originInst, originCallback}, null, changeQuickRedirect, true, 722, new Class[]{Instrumentation.class, Object.class}, Void.TYPE).isSupported) {
            return;
        }
        // With no original instrumentation the field was never replaced, so there is nothing to
        // restore.
        if (originInst == null)
            return;

        try {
            ActivityThread activityThread = ActivityThread.currentActivityThread();
            Instrumentation curInst = activityThread.getInstrumentation();
            if (curInst == originInst) return;

            Reflector.with(activityThread).field("mInstrumentation").set(originInst);
            if (originCallback == null) return;
            Handler mainHandler = Reflector.with(activityThread).method("getHandler").call();
            Reflector cbReflector = Reflector.with(mainHandler).field("mCallback");
            if (originCallback == cbReflector.get())
                return;
            cbReflector.set(originCallback);
        } catch (Throwable e) {

        }
    }

    public static Instrumentation getHostInstrumentation() throws LoadException {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 725, new Class[0], Instrumentation.class);
        if (result.isSupported) {
            return (Instrumentation) result.result;
        }
        // hookInstrumentation keeps the host's own instrumentation here before replacing it. Without
        // the hook it is read lazily and cached, and a LoadException is thrown if none can be read.
        if (hostInstrumentation == null) {
            try {
                final ActivityThread activityThread = ActivityThread.currentActivityThread();
                hostInstrumentation = activityThread.getInstrumentation();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (hostInstrumentation == null) {
                throw new LoadException("can't get host instrumentation...");
            }
        }
        return hostInstrumentation;
    }

    public static InstalledPluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Returns null when debugDir is not a directory, otherwise a list, possibly empty, with one
     * DebugPlugin for each file whose name ends in ".apk"; a file whose DebugPlugin constructor
     * throws InitializationException is printed and skipped.
     */
    public static List<DebugPlugin> resolveDebugPlugins(File debugDir) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{debugDir}, null, changeQuickRedirect, true, 726, new Class[]{File.class}, List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        if (!debugDir.isDirectory()) {
            return null;
        }
        List<DebugPlugin> debugPluginList = new ArrayList<>(8);

        for (File file : debugDir.listFiles()) {
            if (!file.getName().endsWith(".apk")) continue;

            try {
                DebugPlugin dp = new DebugPlugin(pluginManager, file);
                debugPluginList.add(dp);
            } catch (InitializationException e) {
                e.printStackTrace();
            }
        }
        return debugPluginList;
    }
}
