/*
 * Stand-in for the Douyin open SDK (outside code). Requests go to the Douyin app as an intent that
 * carries the serialized request; the app answers by starting the caller's callerLocalEntry with a
 * response intent, which handleIntent turns back into a response. The support checks answer
 * whether the Douyin app is installed.
 */
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.model.OpenRecord;

public class DouYinOpenApi {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    public static final String ACTION_REQUEST = "com.bytedance.sdk.open.action.REQUEST";

    public static final int TYPE_AUTHORIZATION = 1;
    public static final int TYPE_SHARE = 2;
    public static final int TYPE_SHARE_TO_CONTACT = 3;
    public static final int TYPE_OPEN_RECORD = 4;

    /** Extras of a request intent. */
    public static final String EXTRA_REQUEST = "open_request";
    public static final String EXTRA_REQUEST_EXTRAS = "open_request_extras";
    public static final String EXTRA_CLIENT_KEY = "open_client_key";
    public static final String EXTRA_CALLER_PACKAGE = "open_caller_package";

    /** Extras of a response intent; EXTRA_TYPE is one of the TYPE_ values. */
    public static final String EXTRA_TYPE = "open_type";
    public static final String EXTRA_ERROR_CODE = "open_error_code";
    public static final String EXTRA_ERROR_MSG = "open_error_msg";
    public static final String EXTRA_SUB_ERROR_CODE = "open_sub_error_code";
    public static final String EXTRA_STATE = "open_state";

    private final Context context;
    private final String clientKey;

    public DouYinOpenApi(Context context, String clientKey) {
        this.context = context;
        this.clientKey = clientKey;
    }

    public boolean share(Share.Request request) {
        return send(request, request.extras);
    }

    public boolean shareToContacts(ShareToContact.Request request) {
        return send(request, null);
    }

    public boolean isAppSupportShareToContacts() {
        return isAppInstalled();
    }

    public boolean isAppSupportMixShare() {
        return isAppInstalled();
    }

    public boolean isSupportApi(int module, int api) {
        return isAppInstalled();
    }

    /**
     * Reads a response intent and passes it to the handler's onResp; any other intent goes to
     * onErrorIntent.
     */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        int type = intent == null ? 0 : intent.getIntExtra(EXTRA_TYPE, 0);
        BaseResp resp;
        if (type == TYPE_SHARE) {
            Share.Response response = new Share.Response();
            response.subErrorCode = intent.getIntExtra(EXTRA_SUB_ERROR_CODE, 0);
            response.state = intent.getStringExtra(EXTRA_STATE);
            resp = response;
        } else if (type == TYPE_SHARE_TO_CONTACT) {
            ShareToContact.Response response = new ShareToContact.Response();
            response.mState = intent.getStringExtra(EXTRA_STATE);
            resp = response;
        } else if (type == TYPE_AUTHORIZATION) {
            resp = new Authorization.Response();
        } else if (type == TYPE_OPEN_RECORD) {
            resp = new OpenRecord.Response();
        } else {
            handler.onErrorIntent(intent);
            return false;
        }
        resp.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
        resp.errorMsg = intent.getStringExtra(EXTRA_ERROR_MSG);
        handler.onResp(resp);
        return true;
    }

    /**
     * Starts the Douyin app with the request. Returns false when the app is not installed or the
     * intent could not be started.
     */
    private boolean send(BaseReq request, Bundle extras) {
        if (!isAppInstalled()) {
            return false;
        }
        Intent intent = new Intent(ACTION_REQUEST);
        intent.setPackage(DOUYIN_PACKAGE);
        intent.putExtra(EXTRA_TYPE, request.getType());
        intent.putExtra(EXTRA_REQUEST, request);
        intent.putExtra(EXTRA_REQUEST_EXTRAS, extras);
        intent.putExtra(EXTRA_CLIENT_KEY, clientKey);
        intent.putExtra(EXTRA_CALLER_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean isAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
