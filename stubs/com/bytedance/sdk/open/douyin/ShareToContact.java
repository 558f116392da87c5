/*
 * Stand-in for the Douyin open SDK (outside code): the share-to-contacts request and its response.
 */
package com.bytedance.sdk.open.douyin;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.ContactHtmlObject;

public class ShareToContact {

    public static class Request extends BaseReq {
        public MediaContent mMediaContent;
        public ContactHtmlObject htmlObject;

        @Override
        public int getType() {
            return DouYinOpenApi.TYPE_SHARE_TO_CONTACT;
        }
    }

    public static class Response extends BaseResp {
        public String mState;

        @Override
        public int getType() {
            return DouYinOpenApi.TYPE_SHARE_TO_CONTACT;
        }
    }
}
