/*
 * Shares text, images and web pages to TapTap through one ACTION_SEND intent. The three share
 * methods all go into sendToApp, which checks the install, builds the intent from the param's type
 * and reports to the base handler's share listener. Every outcome is a single onSuccess or
 * onFailure call; onCancel is never sent from here.
 */
package com.base.socializelib.handler.taptap;

import android.app.Activity;
import android.util.Log;

import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.handler.BaseShareHandler;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.share.shareparam.ShareParamImage;
import com.base.socializelib.share.shareparam.ShareParamText;
import com.base.socializelib.share.shareparam.ShareParamWebPage;
import com.base.socializelib.utils.ResourceUtil;
import com.base.socializelib.utils.ShareIntentUtil;

/**
 * TapTap 分享：把内容交给 TapTap App。The app gives no result back, so a share that was handed over
 * counts as a success (200); without the app it fails with 202 and share_sdk_not_install.
 */
public class TapTapShareHandler extends BaseShareHandler {
    private static final String TAG = "TapTapShareHandler";

    private static final String PACKAGE_NAME_TAPTAP = "com.taptap";

    public TapTapShareHandler(Activity activity, SocializeConfig socializeConfig) {
        super(activity, socializeConfig);
    }

    /**
     * Left empty: nothing here needs an SDK or key, only a system intent.
     */
    @Override
    public void init() {
    }

    @Override
    public void checkConfig() {
    }

    @Override
    protected void shareText(ShareParamText params) {
        sendToApp(params);
    }

    @Override
    protected void shareImage(ShareParamImage params) {
        sendToApp(params);
    }

    @Override
    protected void shareWebPage(ShareParamWebPage params) {
        sendToApp(params);
    }

    private void sendToApp(BaseShareParam params) {
        try {
            // Checked first so that a missing app gives the localized message instead of an
            // exception from startActivity.
            if (!ShareIntentUtil.isAppInstalled(getContext(), PACKAGE_NAME_TAPTAP)) {
                if (getShareListener() != null) {
                    getShareListener().onFailure(getMedia(), 202,
                            getContext().getString(ResourceUtil.getStringId(getContext(), "share_sdk_not_install")));
                }
                return;
            }
            // Any exception while building the intent, such as a failed image copy, or while
            // starting it falls to the catch below.
            getContext().startActivity(ShareIntentUtil.createSendIntent(getContext(), params, PACKAGE_NAME_TAPTAP));
            // Reported right after startActivity returns, before the user has done anything in
            // TapTap.
            if (getShareListener() != null) {
                getShareListener().onSuccess(getMedia(), 200);
            }
        } catch (Exception e) {
            Log.e(TAG, "share error", e);
            if (getShareListener() != null) {
                getShareListener().onFailure(getMedia(), 202, "分享失败: " + e.getMessage());
            }
        }
    }

    @Override
    public String getMedia() {
        return SharePlatform.TAPTAP.getPlatform();
    }
}
