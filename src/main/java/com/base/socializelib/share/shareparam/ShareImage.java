/*
 * Holds one image source per instance, chosen by the constructor, and reports a local path once a
 * file is known. The file and URL survive serialization through the share intent, while the bitmap
 * does not.
 */
package com.base.socializelib.share.shareparam;

import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;

/**
 * 分享的图片：本地文件、网络图片或 Bitmap。网络图片和 Bitmap 在分享前由图片助手存为本地文件。
 */
public class ShareImage implements Serializable {

    private File mLocalFile;

    private String mNetImageUrl;

    /**
     * A Bitmap is not Serializable, so it is only kept until it has been saved to a file.
     */
    private transient Bitmap mBitmap;

    public ShareImage(File localFile) {
        this.mLocalFile = localFile;
    }

    public ShareImage(String netImageUrl) {
        this.mNetImageUrl = netImageUrl;
    }

    public ShareImage(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    /**
     * Null until the image has a local file.
     */
    public String getLocalPath() {
        return mLocalFile == null ? null : mLocalFile.getAbsolutePath();
    }

    /**
     * After a net image or bitmap is saved, this makes getLocalPath non-null, which is what lets
     * ShareIntentUtil send the image as a stream.
     */
    public void setLocalFile(File localFile) {
        this.mLocalFile = localFile;
    }

    public String getNetImageUrl() {
        return mNetImageUrl;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
