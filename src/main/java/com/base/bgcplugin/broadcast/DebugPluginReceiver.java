/*
 * Installs a plugin file while debugging by copying the path named in a broadcast into the debug
 * directory of BgcPluginManager. init registers a receiver for an action built from the app's
 * package name. onReceive then checks read permission on external storage, deletes earlier files
 * whose names start with the given package name, and copies the new file in under its original
 * file name. Every failure is shown as a Toast instead of being thrown, and the broadcast carries
 * the path and an optional package name as string extras.
 */
package com.base.bgcplugin.broadcast;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.BgcPluginManager;
import com.base.bgcplugin.PluginLogger;
import com.base.commonlib.io.FileUtil;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;

public class DebugPluginReceiver extends BroadcastReceiver {
    public final static String TAG = "DebugPluginReceiver";
    /**
     * These are suffixes only: init puts the app's package name in front. For package "a.b", the
     * action becomes "a.b.debug.action.INSTALL_PLUGIN" and the permission becomes
     * "a.b.permission.INSTALL_PLUGIN".
     */
    public final static String ACTION_INSTALL_PLUGIN = ".debug.action.INSTALL_PLUGIN";
    public final static String PERMISSION_INSTALL_PLUGIN = ".permission.INSTALL_PLUGIN";

    /**
     * Optional extra. When it is missing or empty, no earlier files are deleted.
     */
    public final static String KEY_PACKAGE_NAME = "package_name";
    /**
     * Required extra holding the full source path of the plugin file.
     */
    public final static String KEY_PLUGIN_PATH = "path";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Each call registers a new receiver instance, and nothing in this class unregisters it.
     */
    public static void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 557, new Class[]{Context.class}, Void.TYPE).isSupported) return;
        String pkg = context.getPackageName();
        IntentFilter filter = new IntentFilter();
        filter.addAction(pkg + ACTION_INSTALL_PLUGIN);
        // Only senders that hold the app's own signature permission are heard, and from API 33 the
        // receiver is not exported either.
        String permission = pkg + PERMISSION_INSTALL_PLUGIN;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(new DebugPluginReceiver(), filter, permission, null, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(new DebugPluginReceiver(), filter, permission, null);
        }
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false, 558, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) return;

        // From API 23 on, the runtime grant is checked before the path is read. Below API 23, this
        // check is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "插件安装失败，没有外部存储读权限", Toast.LENGTH_SHORT).show();
            return;
        }

        String path = intent.getStringExtra(KEY_PLUGIN_PATH);
        PluginLogger.d(TAG, "plugin path--->", path);
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(context, "没有插件路径", Toast.LENGTH_SHORT).show();
            return;
        }

        // The copy goes into the manager singleton's debug directory, so that directory must exist
        // before the listing below.
        File dir = BgcPluginManager.getInstance().getPluginDebugDir();
        // 清除同名插件
        final String packageName = intent.getStringExtra(KEY_PACKAGE_NAME);
        // Matching is a plain prefix test, so with packageName "a.b", both "a.b.apk" and
        // "a.b_2.apk" are removed. An empty or missing packageName matches nothing.
        File[] history = dir.listFiles(new FilenameFilter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean accept(File dir, String name) {
                PatchProxyResult proxy = PatchProxy.proxy(new Object[]{dir, name}, this, changeQuickRedirect, false, 559, new Class[]{File.class, String.class}, Boolean.TYPE);
                if (proxy.isSupported)
                    return (Boolean) proxy.result;
                return !TextUtils.isEmpty(packageName) && name.startsWith(packageName);
            }
        });
        // Old files are deleted before the copy, so the new file is never among the deleted ones,
        // even when it has the same name.
        for (File file : history) {
            file.delete();
        }

        // The text after the last separator becomes the target name, so "/sdcard/x/demo.apk" gives
        // "demo.apk". A path with no separator gives index -1 and therefore the whole string.
        int lastSeparatorIndex = path.lastIndexOf(File.separator);
        String pluginName = path.substring(lastSeparatorIndex + 1);
        PluginLogger.d(TAG, "plugin name--->", pluginName);
        try {
            FileUtil.copyFile(new File(path), new File(dir, pluginName));
            PluginLogger.d(TAG, "plugin", "copy complete");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "插件安装失败，复制插件失败", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "插件安装失败，复制插件失败", Toast.LENGTH_SHORT).show();
        }
    }
}
