/*
 * Stand-in for the Douyin open SDK (outside code): a place sticker.
 */
package com.bytedance.sdk.open.aweme.base.openentity;

import java.io.Serializable;

public class PoiSticker implements Serializable {
    public String poiId;
}
