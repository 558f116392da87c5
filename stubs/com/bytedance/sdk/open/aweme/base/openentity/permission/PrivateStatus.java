/*
 * Stand-in for the Douyin open SDK (outside code): who may see a published share.
 */
package com.bytedance.sdk.open.aweme.base.openentity.permission;

public enum PrivateStatus {
    Public, Friends, Private
}
