/*
 * Stand-in for the Douyin open SDK (outside code): an image sticker placed on the media.
 */
package com.bytedance.sdk.open.aweme.base.openentity;

import java.io.Serializable;

public class CustomSticker implements Serializable {
    public String path;
    public long startTime;
    public long endTime;
    public float normalizedSizeX;
    public float normalizedSizeY;
    public float scale;
    public float rotate;
    public float offsetX;
    public float offsetY;
}
