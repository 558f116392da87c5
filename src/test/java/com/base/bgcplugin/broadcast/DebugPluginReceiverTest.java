/*
 * Tests DebugPluginReceiver, which on a broadcast naming a package and a file path copies that apk
 * into the manager's debug directory and removes the package's older apk there. It acts only when
 * external storage read permission is granted and a path is given, and otherwise shows a toast.
 * setUp rebuilds the manager singleton and wires its InstalledPluginManager into PluginFramework
 * by hand before registering the receiver. Broadcasts are delivered by idling the main looper.
 * Also checks the receiver's signature-level permission and non-exported flag, and that
 * resolveDebugPlugins keeps only files ending in .apk that parse.
 */
package com.base.bgcplugin.broadcast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;

import com.base.bgcplugin.BgcPluginManager;
import com.base.bgcplugin.framework.InstalledPluginManager;
import com.base.bgcplugin.framework.PluginFramework;
import com.base.bgcplugin.pkg.DebugPlugin;
import com.base.commonlib.digest.MD5;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DebugPluginReceiverTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private File debugDir;

    @Before
    public void setUp() {
        // A fresh singleton, so no manager state from another test is reused.
        BgcPluginManager.instance = null;
        // the parts of BgcPluginManager.start that this job rests on, without the framework hooks
        BgcPluginManager.getInstance().installedPluginManager = new InstalledPluginManager(app, "sig");
        // Set by hand because start, with its hooks, is not called here.
        PluginFramework.pluginManager = BgcPluginManager.getInstance().installedPluginManager;
        // Read after the InstalledPluginManager is in place.
        debugDir = BgcPluginManager.getInstance().getPluginDebugDir();
        DebugPluginReceiver.init(app);
    }

    /** An apk with just a manifest, made by aapt. */
    private File buildApk(String pkg, String versionName) throws Exception {
        File dir = tmp.newFolder();
        File manifest = new File(dir, "AndroidManifest.xml");
        try (FileOutputStream out = new FileOutputStream(manifest)) {
            out.write(("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + pkg
                    + "\" android:versionCode=\"1\" android:versionName=\"" + versionName + "\"><application/></manifest>")
                    .getBytes(StandardCharsets.UTF_8));
        }
        // Named <package>-<version>.apk; the receiver keeps this name when copying.
        File apk = new File(dir, pkg + "-" + versionName + ".apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath())
                .redirectErrorStream(true).start();
        // Output is drained before waitFor, so aapt cannot stall on a full pipe.
        aapt.getInputStream().readAllBytes();
        assertEquals(0, aapt.waitFor());
        return apk;
    }

    private void install(String pkg, String path) {
        // The same action the receiver was registered for: app package plus ACTION_INSTALL_PLUGIN.
        Intent intent = new Intent(app.getPackageName() + DebugPluginReceiver.ACTION_INSTALL_PLUGIN);
        intent.putExtra(DebugPluginReceiver.KEY_PACKAGE_NAME, pkg);
        if (path != null) {
            intent.putExtra(DebugPluginReceiver.KEY_PLUGIN_PATH, path);
        }
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast before install returns, so its effects can
        // be checked right away.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void broadcastReplacesThePackagesApkAndOnlyApksResolve() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File apk = buildApk("com.demo.plugin", "2.0");
        File old = new File(debugDir, "com.demo.plugin-1.0.apk");
        File other = new File(debugDir, "other.apk");
        // These files are not real apks. The old one can only be matched by its package-prefixed
        // name.
        Files.write(old.toPath(), new byte[]{1});
        Files.write(other.toPath(), new byte[]{2});

        install("com.demo.plugin", apk.getPath());
        File copied = new File(debugDir, apk.getName());
        // The older apk of the same package was deleted by name alone, since its content is not an
        // apk.
        assertFalse(old.exists());
        // A byte-for-byte copy under the source file's name.
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(copied.toPath()));
        // a valid apk under another suffix is not taken; "other.apk" fails to parse and is skipped
        Files.copy(apk.toPath(), new File(debugDir, "notes.apk.txt").toPath());

        List<DebugPlugin> plugins = PluginFramework.resolveDebugPlugins(debugDir);
        // Only the copied apk resolves.
        assertEquals(1, plugins.size());
        DebugPlugin plugin = plugins.get(0);
        assertEquals("com.demo.plugin", plugin.pluginName());
        assertEquals("2.0", plugin.pluginVersion());
        assertEquals(copied, plugin.pluginFile());
        // The MD5 is taken over the file's content.
        assertEquals(MD5.digest(apk).asHex(), plugin.pluginMD5());
        // Resolving also creates the plugin's native directory.
        assertTrue(plugin.getNativeDir().isDirectory());
    }

    @Test
    public void onlyTheAppsOwnSignatureCanSend() throws Exception {
        String permission = app.getPackageName() + DebugPluginReceiver.PERMISSION_INSTALL_PLUGIN;
        // The permission name is the app package plus PERMISSION_INSTALL_PLUGIN, at signature
        // protection level.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, app.getPackageManager().getPermissionInfo(permission, 0).protectionLevel);
        for (ShadowApplication.Wrapper wrapper : Shadows.shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof DebugPluginReceiver) {
                // The receiver is registered with that permission and as not exported.
                assertEquals(permission, wrapper.broadcastPermission);
                assertEquals(Context.RECEIVER_NOT_EXPORTED, wrapper.flags);
                return;
            }
        }
        // Reached only if no DebugPluginReceiver was registered.
        fail();
    }

    @Test
    public void noPathOrNoPermissionOnlyToasts() throws Exception {
        // Permission is not granted yet, so the install only shows the toast for the missing read
        // permission.
        install("com.demo.plugin", buildApk("com.demo.plugin", "1").getPath());
        assertEquals("插件安装失败，没有外部存储读权限", ShadowToast.getTextOfLatestToast());

        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // With permission granted but no path extra, a different toast is shown.
        install("com.demo.plugin", null);
        assertEquals("没有插件路径", ShadowToast.getTextOfLatestToast());
        // Neither attempt copied anything into the debug directory.
        assertEquals(0, debugDir.list().length);
    }
}
