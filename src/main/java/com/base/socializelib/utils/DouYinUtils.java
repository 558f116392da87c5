/*
 * Helpers for Douyin sharing: a runtime probe for the optional SDK, and the content URI builder
 * that ShareIntentUtil also uses for image streams.
 */
package com.base.socializelib.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 抖音分享工具
 */
public class DouYinUtils {

    /**
     * Whether the Douyin open SDK is packaged in the app.
     */
    public static boolean isDyInPackage() {
        try {
            // Looked up by name, so the app builds and runs without the SDK and this only reports
            // whether it is there.
            Class.forName("com.bytedance.sdk.open.douyin.DouYinOpenApiFactory");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * A content URI from the app's FileProvider (authority packageName + ".fileprovider"). It
     * throws IllegalArgumentException for a file outside the dirs in xml/file_paths.
     */
    public static Uri getFileProviderUri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
