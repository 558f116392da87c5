/*
 * Stand-in for the Douyin open SDK (outside code): the open-record response.
 */
package com.bytedance.sdk.open.douyin.model;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class OpenRecord {

    public static class Response extends BaseResp {
        @Override
        public int getType() {
            return DouYinOpenApi.TYPE_OPEN_RECORD;
        }
    }
}
