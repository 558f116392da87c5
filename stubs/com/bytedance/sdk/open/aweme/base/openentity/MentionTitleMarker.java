/*
 * Stand-in for the Douyin open SDK (outside code): a mention in the title.
 */
package com.bytedance.sdk.open.aweme.base.openentity;

import java.io.Serializable;

public class MentionTitleMarker implements Serializable {
    public String openId;
    public int start;
}
