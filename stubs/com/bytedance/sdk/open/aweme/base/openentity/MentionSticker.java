/*
 * Stand-in for the Douyin open SDK (outside code): a mention sticker.
 */
package com.bytedance.sdk.open.aweme.base.openentity;

import java.io.Serializable;

public class MentionSticker implements Serializable {
    public String openId;
}
