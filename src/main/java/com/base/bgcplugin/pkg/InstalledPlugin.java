/*
 * Base for plugins backed by an apk. Subclasses supply the apk file and its expected MD5, and call
 * createWorkDir once their name and version are known. The dir name comes from
 * Constants.PLUGIN_WORK_DIR, and the dir getters only build paths under workDir.
 */
package com.base.bgcplugin.pkg;

import com.base.bgcplugin.Constants;
import com.base.bgcplugin.exception.FileDirCreateException;

import java.io.File;

/**
 * A plugin with an apk on disk and a work dir of its own,
 * {@code <parent>/<package>_<version>}, holding {@code lib/} (native libraries) and
 * {@code odex/} (optimized dex).
 */
public abstract class InstalledPlugin extends Plugin {
    public static final String NATIVE_DIR = "lib";
    public static final String OPT_DIR = "odex";

    /**
     * Null until createWorkDir runs. Before that, getNativeDir and getOptDir return the relative
     * paths "lib" and "odex".
     */
    public File workDir;

    public abstract File pluginFile();

    public abstract String pluginMD5();

    /**
     * Makes the work dir and its sub dirs under parentDir.
     *
     * @throws FileDirCreateException when a dir can't be made
     */
    protected void createWorkDir(File parentDir) throws FileDirCreateException {
        workDir = new File(parentDir, Constants.PLUGIN_WORK_DIR(pluginName(), pluginVersion()));
        mkdirs(workDir);
        mkdirs(getNativeDir());
        mkdirs(getOptDir());
    }

    public File getNativeDir() {
        return new File(workDir, NATIVE_DIR);
    }

    public File getOptDir() {
        return new File(workDir, OPT_DIR);
    }

    private static void mkdirs(File dir) throws FileDirCreateException {
        // isDirectory is checked first so an existing dir passes, since mkdirs returns false for a
        // dir that already exists. A plain file at the path fails both checks and throws.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new FileDirCreateException("create dir failed : " + dir.getAbsolutePath());
        }
    }
}
