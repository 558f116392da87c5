/*
 * Shrinks an image from a content URI to a byte budget by re-encoding it and halving its size,
 * never by lowering quality.
 */
package com.base.socializelib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 图片压缩
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    /**
     * Decodes the image and encodes it again, halving its width and height until the result has
     * at most maxSize bytes. Returns null when the image cannot be read.
     *
     * @param png true for PNG, false for JPEG
     */
    public static byte[] uriToByteArray(Context context, Uri uri, int maxSize, boolean png) {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(TAG, "uriToByteArray error", e);
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        Bitmap.CompressFormat format = png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Quality 100 is kept on every pass; PNG ignores the quality value anyway, so only the
            // pixel size drops.
            bitmap.compress(format, 100, out);
            // The 1-pixel floor ends the loop even when maxSize cannot be met; for example, a
            // 1000x3 JPEG halves to 500x1 and is returned whatever its size.
            if (out.size() <= maxSize || bitmap.getWidth() <= 1 || bitmap.getHeight() <= 1) {
                return out.toByteArray();
            }
            // Integer halving: 3000x2000 becomes 1500x1000, then 750x500, with a re-encode each
            // time until the bytes fit.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
        }
    }
}
