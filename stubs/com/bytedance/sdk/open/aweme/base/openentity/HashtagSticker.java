/*
 * Stand-in for the Douyin open SDK (outside code): a hashtag sticker.
 */
package com.bytedance.sdk.open.aweme.base.openentity;

import java.io.Serializable;

public class HashtagSticker implements Serializable {
    public String name;
}
