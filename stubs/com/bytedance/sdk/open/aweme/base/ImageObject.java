/*
 * Stand-in for the Douyin open SDK (outside code): images sent as separate pictures.
 */
package com.bytedance.sdk.open.aweme.base;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageObject implements Serializable {
    public ArrayList<String> mImagePaths;
}
