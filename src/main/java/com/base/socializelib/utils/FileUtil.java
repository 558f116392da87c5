/*
 * File helpers that get share images onto disk. Byte arrays are written out, and files outside the
 * cache are copied into it so the FileProvider can expose them to another app.
 */
package com.base.socializelib.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 分享用的文件操作
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Writes the bytes to dir/name, creating dir and replacing an existing file. Returns null when
     * bytes is null or the write fails.
     */
    public static File byteArray2File(byte[] bytes, String dir, String name) {
        if (bytes == null) {
            return null;
        }
        File file = new File(dir, name);
        // The mkdirs result is ignored; if the directory cannot be made, opening the stream throws
        // and null is returned.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return file;
        } catch (IOException e) {
            Log.e(TAG, "byteArray2File error", e);
            return null;
        }
    }

    /**
     * Files under the cache dirs are served by the FileProvider (xml/file_paths) as they are. Any
     * other file is copied into cacheDir/share first, and the copy is returned.
     */
    public static File copyToCacheDirIfNeed(Context context, File file) throws IOException {
        // A null external cache dir, as when no external storage is mounted, simply fails its
        // check.
        if (isUnder(file, context.getCacheDir()) || isUnder(file, context.getExternalCacheDir())) {
            return file;
        }
        // The copy keeps the source name, so copying another file with that name replaces the
        // earlier copy.
        File target = new File(new File(context.getCacheDir(), "share"), file.getName());
        target.getParentFile().mkdirs();
        com.base.commonlib.io.FileUtil.copyFile(file, target);
        return target;
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    private static boolean isUnder(File file, File dir) throws IOException {
        // Canonical paths resolve .. and links, and the trailing separator stops prefix matches:
        // /data/cache2/a is not under /data/cache.
        return dir != null && file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
    }
}
