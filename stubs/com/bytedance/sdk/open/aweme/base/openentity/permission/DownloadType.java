/*
 * Stand-in for the Douyin open SDK (outside code): whether others may download a published share.
 */
package com.bytedance.sdk.open.aweme.base.openentity.permission;

public enum DownloadType {
    AllowDownload, DenyDownload
}
