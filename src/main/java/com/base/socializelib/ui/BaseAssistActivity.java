/*
 * Base of the per-platform assist activities. The start method packs the param and media into the
 * intent, onCreate reads them back into fields, and subclasses then call shareToApp or their own
 * logic. Every path ends in finishWithResult, which hands the outcome back to the starting
 * activity and closes this one.
 */
package com.base.socializelib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.utils.ResourceUtil;
import com.base.socializelib.utils.ShareIntentUtil;

/**
 * 各平台分享的辅助 Activity。It is started for result by ShareDelegateActivity with the share
 * param and media, and finishes with a ShareDelegateActivity.createResult(...) result.
 */
public abstract class BaseAssistActivity extends Activity {
    private static final String TAG = "BaseAssistActivity";

    protected static final String KEY_PARAM = "share_param";

    protected static final String KEY_MEDIA = "share_media";

    /**
     * Request code for the target app; any other request code that reaches onActivityResult is
     * ignored.
     */
    private static final int REQ_SHARE_APP = 1;

    protected BaseShareParam mShareParam;

    protected String mMedia;

    protected static void start(Activity activity, Class<? extends BaseAssistActivity> cls, BaseShareParam param, String media, int requestCode) {
        Intent intent = new Intent(activity, cls);
        // The param travels as a Serializable extra and is read back in onCreate with the same
        // key.
        intent.putExtra(KEY_PARAM, param);
        intent.putExtra(KEY_MEDIA, media);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the launching intent, which Android redelivers on recreation, so the fields
        // are set again even when a subclass skips sharing.
        mShareParam = (BaseShareParam) getIntent().getSerializableExtra(KEY_PARAM);
        mMedia = getIntent().getStringExtra(KEY_MEDIA);
    }

    /**
     * Hands the content to the app with the package. Fails with share_sdk_not_install when that
     * app is not on the device; otherwise the app's result arrives in onActivityResult.
     */
    protected void shareToApp(String packageName) {
        if (!ShareIntentUtil.isAppInstalled(this, packageName)) {
            finishWithResult(ShareDelegateActivity.RESULT_FAIL, getString(ResourceUtil.getStringId(this, "share_sdk_not_install")));
            return;
        }
        try {
            // The content goes to the named package; a throw, for example when no activity there
            // handles ACTION_SEND, is turned into a failure.
            startActivityForResult(ShareIntentUtil.createSendIntent(this, mShareParam, packageName), REQ_SHARE_APP);
        } catch (Exception e) {
            Log.e(TAG, "shareToApp error", e);
            finishWithResult(ShareDelegateActivity.RESULT_FAIL, "分享失败: " + e.getMessage());
        }
    }

    /**
     * RESULT_OK from the app counts as a success, anything else as a cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SHARE_APP) {
            finishWithResult(resultCode == RESULT_OK ? ShareDelegateActivity.RESULT_SUCCESS : ShareDelegateActivity.RESULT_CANCEL, null);
        }
    }

    protected void finishWithResult(int result, String extra) {
        // The activity result code is always RESULT_OK; the real outcome and message travel inside
        // the data intent from createResult.
        setResult(RESULT_OK, ShareDelegateActivity.createResult(result, extra));
        finish();
    }
}
