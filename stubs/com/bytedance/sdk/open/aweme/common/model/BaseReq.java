/*
 * Stand-in for the Douyin open SDK (outside code): a request handed to the Douyin app. It travels
 * serialized in the request intent.
 */
package com.bytedance.sdk.open.aweme.common.model;

import java.io.Serializable;

public abstract class BaseReq implements Serializable {
    /**
     * Activity of the calling app that the Douyin app starts with its response.
     */
    public String callerLocalEntry;

    public abstract int getType();
}
