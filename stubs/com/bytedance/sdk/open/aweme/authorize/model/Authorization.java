/*
 * Stand-in for the Douyin open SDK (outside code): the authorization response.
 */
package com.bytedance.sdk.open.aweme.authorize.model;

import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class Authorization {

    public static class Response extends BaseResp {
        @Override
        public int getType() {
            return DouYinOpenApi.TYPE_AUTHORIZATION;
        }
    }
}
