/*
 * Stand-in for the Douyin open SDK (outside code): keeps the last config and makes API objects that
 * send with its client key.
 */
package com.bytedance.sdk.open.douyin;

import android.content.Context;

import com.bytedance.sdk.open.aweme.init.DouYinOpenSDKConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    private static DouYinOpenSDKConfig sConfig;

    public static void initConfig(DouYinOpenSDKConfig config) {
        sConfig = config;
    }

    public static DouYinOpenApi create(Context context) {
        return new DouYinOpenApi(context, sConfig == null ? null : sConfig.getClientKey());
    }
}
