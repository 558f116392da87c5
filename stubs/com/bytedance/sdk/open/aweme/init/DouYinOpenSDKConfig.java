/*
 * Stand-in for the Douyin open SDK (outside code): the client key that requests are sent with.
 */
package com.bytedance.sdk.open.aweme.init;

import android.content.Context;

public class DouYinOpenSDKConfig {
    private final Context context;
    private final String clientKey;

    private DouYinOpenSDKConfig(Context context, String clientKey) {
        this.context = context;
        this.clientKey = clientKey;
    }

    public String getClientKey() {
        return clientKey;
    }

    public static class Builder {
        private Context context;
        private String clientKey;

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder clientKey(String clientKey) {
            this.clientKey = clientKey;
            return this;
        }

        public DouYinOpenSDKConfig build() {
            return new DouYinOpenSDKConfig(context, clientKey);
        }
    }
}
