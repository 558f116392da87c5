/*
 * Stand-in for the Douyin open SDK (outside code): images sent as pictures or as one album.
 */
package com.bytedance.sdk.open.aweme.base;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageAlbumObject implements Serializable {
    public ArrayList<String> mImagePaths;
    public boolean isImageAlbum;

    public void setImageAlbum(boolean imageAlbum) {
        this.isImageAlbum = imageAlbum;
    }
}
