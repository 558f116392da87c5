/*
 * Stand-in for the Douyin open SDK (outside code): a response read back from the Douyin app's
 * response intent.
 */
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseResp {
    public int errorCode;

    public String errorMsg;

    public abstract int getType();
}
