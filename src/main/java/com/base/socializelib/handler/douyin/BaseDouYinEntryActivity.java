/*
 * Receives the result intents the Douyin SDK sends back and turns share results into three
 * overridable hooks: success, cancel and failure. `onCreate` and `onNewIntent` pass the incoming
 * intent to the SDK's `handleIntent`, which calls back into `onReq`, `onResp` or `onErrorIntent`
 * on this activity. `onResp` picks a handler by the response's class. Only the publish-share and
 * contact-share handlers reach the hooks; authorization and open-record responses are only logged.
 * Both `onResp` and `onErrorIntent` finish the activity.
 */
package com.base.socializelib.handler.douyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.base.socializelib.config.SharePlatform;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.model.OpenRecord;

public abstract class BaseDouYinEntryActivity extends Activity implements IApiEventHandler {
    private static final String TAG = "BaseDouYinEntryActivity";
    /**
     * Set once in `onCreate`. It stays null if the factory returns null or throws, and
     * `onNewIntent` then skips handling.
     */
    private DouYinOpenApi douYinOpenApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        
        // 初始化抖音开放平台API
        try {
            // Creation and the first `handleIntent` share one try block, so an exception from
            // either is logged and the activity stays open without a handled result.
            douYinOpenApi = DouYinOpenApiFactory.create(this);
            if (douYinOpenApi != null) {
                douYinOpenApi.handleIntent(getIntent(), this);
            }
        } catch (Exception e) {
            Log.e(TAG, "handleIntent error", e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent");
        // Updating the stored intent keeps later `getIntent()` calls consistent with the intent
        // just passed to the SDK.
        setIntent(intent);
        
        try {
            if (douYinOpenApi != null) {
                douYinOpenApi.handleIntent(intent, this);
            }
        } catch (Exception e) {
            Log.e(TAG, "handleIntent error", e);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "onReq: " + req);
        // 处理抖音发起的请求，这里只记录日志
    }

    @Override
    public void onResp(BaseResp resp) {
        // A null response cannot be dispatched, so the activity just finishes.
        if (resp == null) {
            Log.e(TAG, "onResp: resp is null");
            finish();
            return;
        }

        Log.d(TAG, "onResp: type=" + resp.getType() + ", errorCode=" + resp.errorCode + ", errorMsg=" + resp.errorMsg);

        // 根据不同的响应类型处理
        if (resp instanceof Authorization.Response) {
            // 授权响应
            handleAuthResponse((Authorization.Response) resp);
        } else if (resp instanceof Share.Response) {
            // 分享响应
            handleShareResponse((Share.Response) resp);
        } else if (resp instanceof ShareToContact.Response) {
            // 分享给联系人响应
            handleShareToContactResponse((ShareToContact.Response) resp);
        } else if (resp instanceof OpenRecord.Response) {
            // 打开记录响应
            handleOpenRecordResponse((OpenRecord.Response) resp);
        }

        // This runs after every branch, including response types that match none of the checks, so
        // every non-null response closes the activity.
        finish();
    }

    @Override
    public void onErrorIntent(Intent intent) {
        Log.e(TAG, "onErrorIntent: " + intent);
        // The SDK calls this when it cannot parse the intent. There is no response to report, so
        // no hook runs and the activity just closes.
        finish();
    }

    /**
     * 处理授权响应
     */
    protected void handleAuthResponse(Authorization.Response response) {
        // Authorization results are logged only. No hook is called, so a subclass must override
        // this method to act on them.
        Log.d(TAG, "handleAuthResponse: errorCode=" + response.errorCode + ", errorMsg=" + response.errorMsg);
    }

    /**
     * 处理分享响应
     */
    protected void handleShareResponse(Share.Response response) {
        // The translated error text is used only in the log line below. The failure hook receives
        // the SDK's raw `errorMsg`.
        String errorDetail = DouYinErrorCode.getErrorMessage(response.errorCode, response.subErrorCode);
        
        Log.d(TAG, "handleShareResponse: errorCode=" + response.errorCode + 
                    ", subErrorCode=" + response.subErrorCode + 
                    ", errorMsg=" + response.errorMsg + 
                    ", state=" + response.state + 
                    ", errorDetail=" + errorDetail);

        // Success is tested before cancel, and any other result counts as a failure. Only success
        // passes the caller's `state` on, and every publish result is reported as
        // `DOUYIN_PUBLISH`.
        if (DouYinErrorCode.isSuccess(response.errorCode, response.subErrorCode)) {
            // 分享成功
            onShareSuccess(SharePlatform.DOUYIN_PUBLISH, response.state);
        } else if (DouYinErrorCode.isUserCancel(response.errorCode, response.subErrorCode)) {
            // 用户取消
            onShareCancel(SharePlatform.DOUYIN_PUBLISH);
        } else {
            // 分享失败
            onShareFailed(SharePlatform.DOUYIN_PUBLISH, response.errorCode, response.errorMsg);
        }
    }

    /**
     * 处理分享给联系人响应
     */
    protected void handleShareToContactResponse(ShareToContact.Response response) {
        Log.d(TAG, "handleShareToContactResponse: errorCode=" + response.errorCode + ", errorMsg=" + response.errorMsg);

        // Contact shares compare errorCode directly instead of going through DouYinErrorCode's
        // checks, so subErrorCode plays no part here.
        if (response.errorCode == DouYinErrorCode.SUCCESS) { // 成功
            // Contact responses carry their state in `mState`, not `state`, and the result is
            // reported as `DOUYIN_CONTACT`.
            onShareSuccess(SharePlatform.DOUYIN_CONTACT, response.mState);
        } else if (response.errorCode == DouYinErrorCode.USER_CANCEL) { // 用户取消
            onShareCancel(SharePlatform.DOUYIN_CONTACT);
        } else {
            onShareFailed(SharePlatform.DOUYIN_CONTACT, response.errorCode, response.errorMsg);
        }
    }

    /**
     * 处理打开记录响应
     */
    protected void handleOpenRecordResponse(OpenRecord.Response response) {
        // Open-record results are logged only and reach none of the share hooks.
        Log.d(TAG, "handleOpenRecordResponse: errorCode=" + response.errorCode + ", errorMsg=" + response.errorMsg);
    }

    /**
     * 分享成功回调 - 子类可以重写此方法来处理分享成功的业务逻辑
     * 
     * @param platform 分享平台
     * @param state 业务传递的state参数
     */
    protected void onShareSuccess(SharePlatform platform, String state) {
        // 子类实现具体的成功处理逻辑
    }

    /**
     * 分享取消回调 - 子类可以重写此方法来处理分享取消的业务逻辑
     * 
     * @param platform 分享平台
     */
    protected void onShareCancel(SharePlatform platform) {
        // 子类实现具体的取消处理逻辑
    }

    /**
     * 分享失败回调 - 子类可以重写此方法来处理分享失败的业务逻辑
     * 
     * @param platform 分享平台
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    protected void onShareFailed(SharePlatform platform, int errorCode, String errorMsg) {
        // 子类实现具体的失败处理逻辑
    }
}
