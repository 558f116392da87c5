/*
 * Prepares the image of a ShareParamImage so a share can hand over a local file: a Bitmap becomes
 * a PNG, an outside file is copied into the cache dir, and a network URL is downloaded. Each step
 * writes its result back with setLocalFile, so a later step sees the new local path and skips its
 * work. downloadImageIfNeed is the only asynchronous step. It hops from a work thread to the main
 * thread through the owning AbsHandler and reports failure through that handler's listener.
 */
package com.base.socializelib.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.share.shareparam.ShareImage;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.utils.FileUtil;
import com.base.socializelib.utils.ResourceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 分享图片助手：把 Bitmap、外部文件和网络图片变成 FileProvider 能提供的本地文件。
 * Only ShareParamImage carries an image to prepare; other params are left as they are.
 */
public class ShareImageHelper {
    private static final String TAG = "ShareImageHelper";

    private final AbsHandler mHandler;

    public ShareImageHelper(AbsHandler handler) {
        mHandler = handler;
    }

    /**
     * Saves a Bitmap image without a local file as a PNG in the external cache dir, or in the
     * cache dir when there is no external storage.
     */
    public void saveBitmapToExternalIfNeed(BaseShareParam params) {
        ShareImage image = getImage(params);
        // Skips non-image params, images without a Bitmap, and images that already have a local
        // path, so a second call writes no second file.
        if (image == null || image.getBitmap() == null || image.getLocalPath() != null) {
            return;
        }
        Context context = mHandler.getContext();
        // Example: with no external storage, getExternalCacheDir returns null and the PNG goes to
        // <cacheDir>/share/share_<millis>.png.
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(new File(dir, "share"), "share_" + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 is ignored. The local file is set only if
            // writing did not throw; otherwise the error is logged and the image keeps no local
            // path.
            image.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            image.setLocalFile(file);
        } catch (Exception e) {
            Log.e(TAG, "saveBitmapToExternalIfNeed error", e);
        }
    }

    /**
     * Copies a local image from outside the cache dirs into the cache dir, where the FileProvider
     * serves it. A missing file is left as is.
     */
    public void copyImageToCacheFileDirIfNeed(BaseShareParam params) {
        ShareImage image = getImage(params);
        // Needs a local path that exists. A Bitmap-only image must first get one from
        // saveBitmapToExternalIfNeed.
        if (image == null || image.getLocalPath() == null || !new File(image.getLocalPath()).exists()) {
            return;
        }
        try {
            // On failure the error is logged and the old local path stays.
            image.setLocalFile(FileUtil.copyToCacheDirIfNeed(mHandler.getContext(), new File(image.getLocalPath())));
        } catch (Exception e) {
            Log.e(TAG, "copyImageToCacheFileDirIfNeed error", e);
        }
    }

    /**
     * Runs next at once when the image has a local path. Otherwise the network image is
     * downloaded into the cache dir on a work thread and next runs on the main thread; when there
     * is no image to download or the download fails, the listener gets 202 with
     * share_sdk_image_failed and next does not run.
     */
    public void downloadImageIfNeed(final ShareParamImage params, final Runnable next) {
        final ShareImage image = params.getImage();
        // With a local path, next runs at once on the calling thread. Otherwise it runs later on
        // the main thread, so callers cannot count on either thread.
        if (image != null && image.getLocalPath() != null) {
            next.run();
            return;
        }
        mHandler.doOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // A null image also goes through the work thread and simply counts as a failed
                // download.
                final boolean downloaded = image != null && download(image);
                mHandler.doOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (downloaded) {
                            next.run();
                        } else if (mHandler.getShareListener() != null) {
                            Context context = mHandler.getContext();
                            mHandler.getShareListener().onFailure(mHandler.getMedia(), 202,
                                    context.getString(ResourceUtil.getStringId(context, "share_sdk_image_failed")));
                        }
                    }
                });
            }
        });
    }

    private boolean download(ShareImage image) {
        // No URL means there is nothing to fetch, and that is reported as a failed download.
        if (image.getNetImageUrl() == null) {
            return false;
        }
        // Downloads always go to the internal cache dir, unlike saved Bitmaps, which go to the
        // external one when it exists.
        File file = new File(new File(mHandler.getContext().getCacheDir(), "share"), "share_" + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(image.getNetImageUrl()).openConnection();
            // Only 2xx passes: 200 / 100 is 2, while 304 gives 3 and 404 gives 4, and both are
            // rejected. If getResponseCode throws on a network error, the catch below handles it.
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                FileUtil.copy(in, out);
            }
            // Set only after the copy and both closes finished without error, so a partial
            // download never becomes the local file.
            image.setLocalFile(file);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "download error", e);
            return false;
        } finally {
            if (connection != null) {
                // Disconnecting in finally frees the connection on success, on a non-2xx code and
                // on error alike.
                connection.disconnect();
            }
        }
    }

    private ShareImage getImage(BaseShareParam params) {
        // Any other param type gives null, which makes the first two methods return at once.
        return params instanceof ShareParamImage ? ((ShareParamImage) params).getImage() : null;
    }
}
