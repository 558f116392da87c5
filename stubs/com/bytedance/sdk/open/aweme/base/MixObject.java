/*
 * Stand-in for the Douyin open SDK (outside code): mixed images and videos.
 */
package com.bytedance.sdk.open.aweme.base;

import java.io.Serializable;
import java.util.ArrayList;

public class MixObject implements Serializable {
    public ArrayList<String> mMediaPaths;
    public boolean isImageAlbum;
}
