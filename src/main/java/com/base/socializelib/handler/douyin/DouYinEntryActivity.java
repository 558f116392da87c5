/*
 * Concrete Douyin callback activity that turns the base class's success, cancel and failure hooks
 * into one broadcast. Each hook calls the empty base method, then sends the action
 * `com.base.share.douyin.result` with the platform string, a status code and a message.
 */
package com.base.socializelib.handler.douyin;

import android.content.Intent;

import com.base.socializelib.config.SharePlatform;

public class DouYinEntryActivity extends BaseDouYinEntryActivity {

    @Override
    protected void onShareSuccess(SharePlatform platform, String state) {
        super.onShareSuccess(platform, state);
        // Success is sent with code 200 and an empty message. The `state` value is not forwarded.
        sendShareBroadCast(platform.getPlatform(), 200, "");
    }

    @Override
    protected void onShareCancel(SharePlatform platform) {
        super.onShareCancel(platform);
        // Cancel is sent with code 201 and the message "cancel".
        sendShareBroadCast(platform.getPlatform(), 201, "cancel");
    }

    @Override
    protected void onShareFailed(SharePlatform platform, int errorCode, String errorMsg) {
        super.onShareFailed(platform, errorCode, errorMsg);
        // Failures carry the SDK's own error code and message, not a fixed code.
        sendShareBroadCast(platform.getPlatform(), errorCode, errorMsg);
    }

    private void sendShareBroadCast(String platform, int resultCode, String msg) {
        try {
            // Any receiver registered for this action gets the result. Exceptions from sending are
            // swallowed, so the activity finishes either way.
            Intent intent = new Intent("com.base.share.douyin.result");
            intent.putExtra("platform", platform);
            intent.putExtra("status_code", resultCode);
            intent.putExtra("status_msg", msg);
            sendBroadcast(intent);
        } catch (Exception ignored) {

        }
    }

}
