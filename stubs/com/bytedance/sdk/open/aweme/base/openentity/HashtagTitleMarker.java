/*
 * Stand-in for the Douyin open SDK (outside code): a hashtag in the title.
 */
package com.bytedance.sdk.open.aweme.base.openentity;

import java.io.Serializable;

public class HashtagTitleMarker implements Serializable {
    public String name;
    public int start;
}
