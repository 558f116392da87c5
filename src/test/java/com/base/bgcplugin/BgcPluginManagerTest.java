/*
 * Tests BgcPluginManager's start-up and plugin loading under Robolectric. Start is expected to
 * swap the ActivityThread's Instrumentation for a HookInstrumentation, make that hook the main
 * Handler's callback, wrap the IActivityManager singleton in an ActivityManagerProxy, and register
 * the debug install receiver. setUp saves the original instrumentation, handler callback and
 * activity manager singleton, then resets the manager singleton and attaches a recorder that
 * collects load failures and errors. tearDown puts the saved objects back, so hooks do not carry
 * over between tests. Plugin apks are built during the test with aapt, keytool and jarsigner, and
 * failures are asserted from the recorded lists because they are recorded rather than thrown.
 */
package com.base.bgcplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.Application;
import android.app.IActivityManager;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.util.Singleton;

import com.base.bgcplugin.broadcast.DebugPluginReceiver;
import com.base.bgcplugin.delegate.ActivityManagerProxy;
import com.base.bgcplugin.exception.HookException;
import com.base.bgcplugin.exception.LoadException;
import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.exception.PluginMd5Exception;
import com.base.bgcplugin.exception.PluginSignatureException;
import com.base.bgcplugin.exception.VerifyException;
import com.base.bgcplugin.framework.HookInstrumentation;
import com.base.bgcplugin.framework.InstalledPluginManager;
import com.base.bgcplugin.framework.LoadedPlugin;
import com.base.bgcplugin.framework.PluginContext;
import com.base.bgcplugin.framework.PluginFramework;
import com.base.bgcplugin.log.StateRecorder;
import com.base.bgcplugin.model.RemoteModel;
import com.base.bgcplugin.pkg.DebugPlugin;
import com.base.bgcplugin.pkg.Plugin;
import com.base.bgcplugin.pkg.RemotePlugin;
import com.base.bgcplugin.utils.Reflector;
import com.base.commonlib.digest.MD5;
import com.bgc.plugin.demo.DemoActivity;
import com.bgc.plugin.demo.RouterInject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BgcPluginManagerTest {
    /**
     * Package of the plugin apk that makePlugin builds. It matches the DemoActivity and
     * RouterInject classes on the test classpath.
     */
    private static final String PKG = "com.bgc.plugin.demo";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by recordErr. Some errors arrive after the triggering call returns, hence the
     * synchronized add and the polling in awaitErrors.
     */
    private final List<Throwable> errors = new ArrayList<>();
    /**
     * One entry per loadPluginFailed, in the order the loads failed.
     */
    private final List<PluginException> failures = new ArrayList<>();
    private final List<String> amCalls = new ArrayList<>();
    private Instrumentation originInst;
    private Handler.Callback originCallback;
    /**
     * The Singleton that holds IActivityManager. Its mInstance is what start wraps and what
     * tearDown clears.
     */
    private Object amSingleton;

    @Before
    public void setUp() throws Exception {
        // Captured before any test runs start, so tearDown can restore the host's own objects.
        originInst = ActivityThread.currentActivityThread().getInstrumentation();
        Handler mainHandler = Reflector.with(ActivityThread.currentActivityThread()).method("getHandler").call();
        originCallback = Reflector.with(mainHandler).field("mCallback").get();
        amSingleton = Reflector.on(ActivityManager.class).field("IActivityManagerSingleton").get();
        // Preset so tests can watch it change to the ABI read from the app.
        PluginFramework.appCpuAbi.set("armeabi");
        // Clearing the static instance makes getInstance build a fresh manager, so recorders and
        // loaded plugins from earlier tests are gone.
        BgcPluginManager.instance = null;
        BgcPluginManager.getInstance().proxyRecorder.addRecorder(new StateRecorder() {
            @Override
            public void loadPluginFailed(Plugin plugin, PluginException e) {
                failures.add(e);
            }

            @Override
            public void recordErr(Throwable err) {
                synchronized (errors) {
                    errors.add(err);
                }
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        PluginFramework.resetInstrumentation(originInst, originCallback);
        Reflector.with(amSingleton).field("mInstance").set(null);
    }

    /** Robolectric has no activity manager service: this stands in for it and notes each call. */
    private IActivityManager standInActivityManager() throws Exception {
        IActivityManager am = (IActivityManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{IActivityManager.class}, (proxy, method, args) -> {
                    amCalls.add(method.getName());
                    // Boolean and int methods get false and 0, because returning null for a
                    // primitive result throws when unboxed. Every other return type gets null.
                    return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
                });
        // Placed in the singleton before start, so the hook has an object to wrap.
        Reflector.with(amSingleton).field("mInstance").set(am);
        return am;
    }

    private void awaitErrors(int count) throws InterruptedException {
        // Polls for at most 250 × 20 ms, about 5 s, and stops early once count errors are in. It
        // never fails by itself; the caller's assertions do.
        for (int i = 0; i < 250 && errors.size() < count; i++) {
            Thread.sleep(20);
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void startHooksInstrumentationHandlerAndActivityManager() throws Exception {
        IActivityManager realAm = standInActivityManager();
        // Set before start. The test later waits for appCpuAbi to become this value, because it is
        // filled in after start returns.
        app.getApplicationInfo().primaryCpuAbi = "x86_64";
        BgcPluginManager.getInstance().start(app, "sig");

        HookInstrumentation inst = (HookInstrumentation) ActivityThread.currentActivityThread().getInstrumentation();
        // mBase is the original instrumentation that the hook delegates to.
        assertSame(originInst, inst.mBase);
        // the host's own instrumentation is kept, not the hook that replaced it
        assertSame(originInst, PluginFramework.getHostInstrumentation());
        Handler mainHandler = Reflector.with(ActivityThread.currentActivityThread()).method("getHandler").call();
        // The hook is also the main Handler's callback, and the callback it replaced is kept in
        // mOriginCallback.
        assertSame(inst, Reflector.with(mainHandler).field("mCallback").get());
        assertSame(originCallback, inst.mOriginCallback);

        IActivityManager am = ((Singleton<IActivityManager>) amSingleton).get();
        assertSame(realAm, ((ActivityManagerProxy) Proxy.getInvocationHandler(am)).mActivityManager);
        assertSame(am, BgcPluginManager.getInstance().installedPluginManager.activityManager);
        am.isUserAMonkey();
        assertTrue(amCalls.contains("isUserAMonkey"));

        // The receiver's action is the app's package name followed by ACTION_INSTALL_PLUGIN.
        assertTrue(Shadows.shadowOf(app).hasReceiverForIntent(
                new Intent(app.getPackageName() + DebugPluginReceiver.ACTION_INSTALL_PLUGIN)));
        for (int i = 0; i < 250 && !"x86_64".equals(PluginFramework.appCpuAbi.get()); i++) {
            Thread.sleep(20);
        }
        assertEquals("x86_64", PluginFramework.appCpuAbi.get());
        // No error was recorded, so every hook and the ABI read succeeded.
        assertTrue(errors.isEmpty());
    }

    @Test
    public void failingHookIsRecordedNotThrown() throws Exception {
        // no activity manager service on this host: the proxy has nothing to wrap
        BgcPluginManager.getInstance().start(app, "sig");
        // The failed service hook is the first recorded error, with the message "hook
        // SystemServices", and start itself returns normally.
        assertTrue(errors.get(0) instanceof HookException);
        assertEquals("hook SystemServices", errors.get(0).getMessage());
        // The instrumentation hook stays installed even though the service hook failed.
        assertTrue(ActivityThread.currentActivityThread().getInstrumentation() instanceof HookInstrumentation);
    }

    @Test
    public void cpuAbiIsReadFromTheApksLibEntries() throws Exception {
        String abi = Build.SUPPORTED_ABIS[0];
        // The apk has a lib entry for the device's first supported ABI plus a non-lib entry. The
        // ABI directory name is what is expected to be read.
        app.getApplicationInfo().sourceDir = zip("lib/" + abi + "/libgame.so", "classes.dex").getPath();
        PluginFramework.readAppCpuAbiInfo(app, BgcPluginManager.getInstance().proxyRecorder);
        for (int i = 0; i < 250 && !abi.equals(PluginFramework.appCpuAbi.get()); i++) {
            Thread.sleep(20);
        }
        assertEquals(abi, PluginFramework.appCpuAbi.get());

        // This apk has libraries only for mips. The read records the error "last dance" and leaves
        // appCpuAbi at its previous value.
        app.getApplicationInfo().sourceDir = zip("lib/mips/libgame.so").getPath();
        PluginFramework.readAppCpuAbiInfo(app, BgcPluginManager.getInstance().proxyRecorder);
        // The error is recorded asynchronously, so the test waits for it before asserting.
        awaitErrors(1);
        assertEquals("last dance", errors.get(0).getMessage());
        assertEquals(abi, PluginFramework.appCpuAbi.get());
    }

    /**
     * Writes entries with names only and no content, which is enough to list the lib directories.
     */
    private File zip(String... entries) throws Exception {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.closeEntry();
            }
        }
        return file;
    }

    /** A plugin apk made by aapt and signed with the test's key; answers that certificate's MD5. */
    private String makePlugin(File apk, boolean checkAssets) throws Exception {
        File dir = tmp.newFolder();
        Files.write(new File(dir, "AndroidManifest.xml").toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + PKG + "\" android:versionName=\"1.0\"><application>"
                + "<activity android:name=\".DemoActivity\"/></application></manifest>").getBytes(StandardCharsets.UTF_8));
        new File(dir, "assets").mkdir();
        // Without check_assets the apk lacks that entry, which rejectedApksAreRecorded expects to
        // fail with a VerifyException. The content is the package and versionName joined by a
        // hyphen.
        if (checkAssets) {
            Files.write(new File(dir, "assets/check_assets").toPath(), (PKG + "-1.0").getBytes(StandardCharsets.UTF_8));
        }
        // One keystore per test under the temp root, so every apk built in a test is signed with
        // the same key and matches the same returned MD5.
        File ks = new File(tmp.getRoot(), "k.jks");
        String bin = System.getProperty("java.home") + "/bin/";
        // Removes any file already at the target, such as the empty one TemporaryFolder.newFile
        // creates, before aapt writes the apk.
        apk.delete();
        run("aapt", "package", "-f", "-M", dir + "/AndroidManifest.xml", "-A", dir + "/assets",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath());
        if (!ks.exists()) {
            run(bin + "keytool", "-genkeypair", "-keystore", ks.getPath(), "-storepass", "secret", "-keypass", "secret",
                    "-alias", "p", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=plugin");
        }
        run(bin + "jarsigner", "-keystore", ks.getPath(), "-storepass", "secret", apk.getPath(), "p");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(ks)) {
            keyStore.load(in, "secret".toCharArray());
        }
        // The hex MD5 of the encoded certificate that jarsigner used. Tests hand it to
        // InstalledPluginManager as the expected signature.
        return MD5.digest(keyStore.getCertificate("p").getEncoded()).asHex();
    }

    private static void run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so a tool cannot block on a full pipe. The output
        // becomes the assertion message if the exit code is not 0.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, process.waitFor());
    }

    /** An implementation of the interface that notes the name of each method called. */
    private <T> T listener(Class<T> type, List<String> heard) {
        return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{type},
                (proxy, method, args) -> heard.add(method.getName())));
    }

    @Test
    public void debugPluginLoadsAndStartsItsActivityThroughTheHooks() throws Exception {
        standInActivityManager();
        // The counter is static and would otherwise carry counts over from an earlier test.
        RouterInject.injected = 0;
        File staged = new File(tmp.newFolder(), PKG + ".apk");
        String signature = makePlugin(staged, true);
        BgcPluginManager manager = BgcPluginManager.getInstance();
        manager.installedPluginManager = new InstalledPluginManager(app, signature);
        // Copied into the debug dir before start, so start finds the apk as a debug plugin.
        Files.copy(staged.toPath(), new File(manager.getPluginDebugDir(), staged.getName()).toPath());
        List<String> heard = new ArrayList<>();
        // Events for PKG arrive in order: start, startLoadPlugin, loadPluginSuccess, finish.
        manager.subscriptionRecorder.subscribe(PKG, listener(PluginCallback.class, heard));
        manager.start(app, signature);

        assertTrue(failures.isEmpty());
        assertTrue(manager.checkLoaded(PKG));
        assertEquals(Arrays.asList("start", "startLoadPlugin", "loadPluginSuccess", "finish"), heard);
        LoadedPlugin plugin = manager.installedPluginManager.getLoadedPlugin(PKG);
        assertEquals(PKG + ".DemoActivity", plugin.getPackageInfo().activities[0].name);
        // Opening check_assets throws if the plugin's assets cannot be reached.
        plugin.getAssets().open("check_assets").close();
        // Loading ran the plugin's router injection exactly once.
        assertEquals(1, RouterInject.injected);
        // The plugin's Application runs on the plugin's own PluginContext.
        assertSame(plugin.mPluginContext, plugin.getApplication().getBaseContext());

        // the same package again
        assertNull(manager.loadPlugin(new DebugPlugin(manager.installedPluginManager, staged)));
        // The first load recorded nothing, so the LoadException from the repeat is the first
        // failure.
        assertTrue(failures.get(0) instanceof LoadException);

        // job 3: the host starts the plugin's activity
        heard.clear();
        // heard is cleared first, so the list holds only lifecycle events for the activity started
        // below.
        app.registerActivityLifecycleCallbacks(listener(Application.ActivityLifecycleCallbacks.class, heard));
        // An explicit intent naming the plugin's class in the plugin's own package.
        Intent started = new Intent().setClassName(PKG, PKG + ".DemoActivity").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(started);
        // The hook rewrote the same Intent object so that it names the host package with the
        // plugin's class name, which the platform can resolve against the host.
        assertEquals(new ComponentName(app.getPackageName(), PKG + ".DemoActivity"), started.getComponent());
        // Created through the hooked instrumentation with the host's class loader, yet the result
        // is a DemoActivity, so the hook supplies the plugin's class.
        Activity activity = ActivityThread.currentActivityThread().getInstrumentation()
                .newActivity(app.getClassLoader(), started.getComponent().getClassName(), started);
        // create() attaches the activity and runs onCreate, which sets its base context, resources
        // and application.
        ActivityController.of(activity, started).create();
        assertTrue(activity instanceof DemoActivity);
        // The base context is a PluginContext bound to this loaded plugin, and the plugin's
        // resources and Application follow from it.
        assertSame(plugin, ((PluginContext) activity.getBaseContext()).mPlugin);
        assertSame(plugin.getResources(), activity.getResources());
        assertSame(plugin.getApplication(), activity.getApplication());
        // heard through the plugin's Application, which hands on only the main events
        assertEquals(Arrays.asList("onActivityCreated"), heard);
    }

    @Test
    public void rejectedApksAreRecorded() throws Exception {
        BgcPluginManager manager = BgcPluginManager.getInstance();
        manager.installedPluginManager = new InstalledPluginManager(app, "00000000000000000000000000000000");
        RemoteModel model = new RemoteModel();
        model.pluginName = PKG;
        model.pluginVersion = "1.0";
        model.pluginMD5 = "00000000000000000000000000000000";
        // The remote plugin's file lies under the work dir, and makePlugin writes the signed apk
        // there.
        RemotePlugin remote = new RemotePlugin(model, manager.installedPluginManager.getPluginWorkDir());
        String signature = makePlugin(remote.pluginFile(), true);
        // The model's MD5 differs from the file's, so the load fails at the MD5 check with
        // PluginMd5Exception.
        assertNull(manager.loadPlugin(remote));
        model.pluginMD5 = MD5.digest(remote.pluginFile()).asHex();
        // With the MD5 now correct, the load reaches the signature check and fails with "signature
        // not match", because this manager expects a signature other than the test key's.
        assertNull(manager.loadPlugin(remote));

        // a new path: the platform keeps an apk's assets by its path
        File bare = tmp.newFile("bare.apk");
        // Built without check_assets, so its load fails with a VerifyException caused by
        // FileNotFoundException.
        makePlugin(bare, false);
        // Replaced with a manager expecting the test key's certificate, so only the apk changes
        // decide the loads below.
        manager.installedPluginManager = new InstalledPluginManager(app, signature);
        assertNull(manager.loadPlugin(new DebugPlugin(manager.installedPluginManager, bare)));
        // changed after signing: one entry rewritten, or one added unsigned
        assertNull(manager.loadPlugin(new DebugPlugin(manager.installedPluginManager, changed(remote.pluginFile(), "assets/check_assets"))));
        // An unsigned added entry fails the same way as a rewritten one: "get signature failed
        // with empty".
        assertNull(manager.loadPlugin(new DebugPlugin(manager.installedPluginManager, changed(remote.pluginFile(), "assets/added"))));

        // Failures follow load order: MD5, signature, missing asset, then the two changed apks.
        assertTrue(failures.get(0) instanceof PluginMd5Exception);
        assertTrue(failures.get(1) instanceof PluginSignatureException);
        assertEquals("signature not match", failures.get(1).getMessage());
        assertTrue(failures.get(2) instanceof VerifyException && failures.get(2).getCause() instanceof FileNotFoundException);
        for (PluginException changed : failures.subList(3, 5)) {
            assertTrue(changed instanceof PluginSignatureException);
            assertEquals("get signature failed with empty", changed.getMessage());
        }
        // None of the rejected apks left the package loaded.
        assertFalse(manager.checkLoaded(PKG));
    }

    /** A copy of the signed apk with the entry {@code name} rewritten, or added when it has none, without signing again. */
    private File changed(File signed, String name) throws Exception {
        File file = tmp.newFile();
        // Every other entry is copied by name into a fresh ZipEntry, including the signature
        // files, so the old signature no longer covers the new content.
        try (ZipFile in = new ZipFile(signed); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (ZipEntry entry : Collections.list(in.entries())) {
                if (!entry.getName().equals(name)) {
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    out.write(in.getInputStream(entry).readAllBytes());
                }
            }
            // Appended last whether or not the signed apk had this entry.
            out.putNextEntry(new ZipEntry(name));
            out.write("changed".getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void nonPluginActivityStartGoesToTheOriginalUnmarked() throws Exception {
        standInActivityManager();
        BgcPluginManager.getInstance().start(app, "sig");
        // An intent for the host's own Activity class, not a plugin class.
        Intent intent = new Intent(app, Activity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
        Instrumentation inst = ActivityThread.currentActivityThread().getInstrumentation();
        // the original instrumentation, put back, shows what reached it
        PluginFramework.resetInstrumentation(originInst, originCallback);
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        // The component reached the original instrumentation unchanged.
        assertEquals(new ComponentName(app, Activity.class), started.getComponent());
        // No KEY_IS_PLUGIN extra, so the hook marks only plugin starts.
        assertFalse(started.hasExtra(Constants.KEY_IS_PLUGIN));
        // inst was taken before the reset, so the hooked instrumentation still builds a plain
        // Activity from the host's class loader.
        assertTrue(inst.newActivity(app.getClassLoader(), Activity.class.getName(), started).getClass() == Activity.class);
    }
}
