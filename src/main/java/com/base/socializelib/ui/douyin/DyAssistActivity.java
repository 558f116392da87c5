/*
 * Runs a Douyin share inside this activity. It picks the contact or publish handler from the media
 * string and builds one listener that finishes the activity with the matching result. It registers
 * that listener with ShareResultManager and then starts the handler with it. Whichever path
 * reports first ends the activity, and every finish also clears the manager.
 */
package com.base.socializelib.ui.douyin;

import android.app.Activity;
import android.os.Bundle;

import com.base.socializelib.SocializeAPI;
import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.handler.BaseShareHandler;
import com.base.socializelib.handler.douyin.DouYinContactShareHandler;
import com.base.socializelib.handler.douyin.DouYinPublishShareHandler;
import com.base.socializelib.handler.douyin.ShareResultManager;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.ui.BaseAssistActivity;
import com.base.socializelib.ui.ShareDelegateActivity;

/**
 * 抖音分享：DOUYIN_CONTACT 交给 DouYinContactShareHandler，其它交给 DouYinPublishShareHandler。
 * It waits until the handler refuses the share or Douyin's result comes back through
 * ShareResultManager, then finishes with that result.
 */
public class DyAssistActivity extends BaseAssistActivity {

    /**
     * ShareResultManager holds the listener weakly, so the activity keeps it.
     */
    private ShareLisener mListener;

    public static void start(Activity activity, BaseShareParam param, String media, int requestCode) {
        start(activity, DyAssistActivity.class, param, media, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the share is not started again; only the fields that the base class reads
        // from the intent are restored.
        if (savedInstanceState != null) {
            return;
        }
        // Only an exact match of the contact platform string selects the contact handler; any
        // other media, including null, means publish.
        SharePlatform platform = SharePlatform.DOUYIN_CONTACT.getPlatform().equals(mMedia)
                ? SharePlatform.DOUYIN_CONTACT : SharePlatform.DOUYIN_PUBLISH;
        BaseShareHandler handler = platform == SharePlatform.DOUYIN_CONTACT
                ? new DouYinContactShareHandler(this, SocializeAPI.msocializeconfig)
                : new DouYinPublishShareHandler(this, SocializeAPI.msocializeconfig);
        mListener = new ShareLisener() {
            @Override
            public void onSuccess(String media, int code) {
                finishWithResult(ShareDelegateActivity.RESULT_SUCCESS, null);
            }

            @Override
            public void onFailure(String media, int code, String msg) {
                finishWithResult(ShareDelegateActivity.RESULT_FAIL, msg);
            }

            @Override
            public void onCancel(String media, int code) {
                finishWithResult(ShareDelegateActivity.RESULT_CANCEL, null);
            }
        };
        // Registered before the handler starts, so the listener is in place when Douyin answers.
        ShareResultManager.getInstance().setupShare(getApplicationContext(), platform, mListener);
        // The same listener goes to the handler, so a refusal there ends the activity exactly as a
        // Douyin result would.
        handler.share(mShareParam, mListener);
    }

    /**
     * A result that comes straight from the handler leaves the result broadcast registered, so it
     * is cleared here.
     */
    @Override
    protected void finishWithResult(int result, String extra) {
        ShareResultManager.getInstance().clearShare();
        super.finishWithResult(result, extra);
    }
}
