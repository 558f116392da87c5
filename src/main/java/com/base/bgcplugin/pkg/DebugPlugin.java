/*
 * Builds an InstalledPlugin from an apk file alone. PackageManager parses the archive for the
 * package and version name, the whole file is hashed with MD5, and the work dir is made under the
 * manager's plugin work dir. Every failure surfaces as InitializationException, so a constructed
 * instance always has its fields and dirs in place.
 */
package com.base.bgcplugin.pkg;

import android.content.pm.PackageInfo;

import com.base.bgcplugin.exception.InitializationException;
import com.base.bgcplugin.framework.InstalledPluginManager;
import com.base.commonlib.digest.MD5;

import java.io.File;

/**
 * A plugin apk dropped into the debug dir (see DebugPluginReceiver). Its package and version are
 * read from the apk itself, and its MD5 is the file's own, so it loads without a remote config.
 */
public class DebugPlugin extends InstalledPlugin {
    public final File apkFile;
    public final String packageName;
    public final String versionName;
    public final String md5;

    public DebugPlugin(InstalledPluginManager pluginManager, File apkFile) throws InitializationException {
        this.apkFile = apkFile;
        PackageInfo info = pluginManager.getHostContext().getPackageManager()
                .getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
        // getPackageArchiveInfo returns null for a file that is not a parsable apk.
        if (info == null) {
            throw new InitializationException("parse debug plugin failed : " + apkFile);
        }
        this.packageName = info.packageName;
        this.versionName = info.versionName;
        try {
            this.md5 = MD5.digest(apkFile).asHex();
            // packageName and versionName must already be set here, because createWorkDir names
            // the dir from pluginName() and pluginVersion(). A digest or dir failure is wrapped by
            // the catch below.
            createWorkDir(pluginManager.getPluginWorkDir());
        } catch (Exception e) {
            throw new InitializationException("init debug plugin failed : " + apkFile, e);
        }
    }

    @Override
    public String pluginName() {
        return packageName;
    }

    @Override
    public String pluginVersion() {
        return versionName;
    }

    @Override
    public File pluginFile() {
        return apkFile;
    }

    @Override
    public String pluginMD5() {
        return md5;
    }
}
