/*
 * Stand-in for the Douyin open SDK (outside code): the publish share request and its response.
 */
package com.bytedance.sdk.open.aweme.share;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.ShareParam;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import java.util.ArrayList;

public class Share {

    public static class Request extends BaseReq {
        public MediaContent mMediaContent;
        public boolean shareToPublish;
        public String mState;
        public MicroAppInfo mMicroAppInfo;
        /**
         * A Bundle is not Serializable, so DouYinOpenApi.share sends it as its own intent extra.
         */
        public transient Bundle extras;
        public ArrayList<String> mHashTagList;
        public boolean newShare;
        public ShareParam shareParam;
        public int shareToType;

        @Override
        public int getType() {
            return DouYinOpenApi.TYPE_SHARE;
        }
    }

    public static class Response extends BaseResp {
        public int subErrorCode;
        public String state;

        @Override
        public int getType() {
            return DouYinOpenApi.TYPE_SHARE;
        }
    }
}
