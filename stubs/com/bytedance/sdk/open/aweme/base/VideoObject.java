/*
 * Stand-in for the Douyin open SDK (outside code): videos.
 */
package com.bytedance.sdk.open.aweme.base;

import java.io.Serializable;
import java.util.ArrayList;

public class VideoObject implements Serializable {
    public ArrayList<String> mVideoPaths;
}
