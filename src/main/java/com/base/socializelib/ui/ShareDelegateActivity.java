/*
 * Relays one share request to a platform-specific screen and reports the outcome back. start
 * stores the caller's handler in a static field and puts the param and platform type into the
 * intent. onCreate reads them back and routes on the type string to an assist activity with
 * REQ_CODE, or shares TAPTAP inline. onActivityResult maps the returned code to success, fail or
 * cancel. Each outcome calls the matching ShareTransitHandler method, when the stored handler is
 * one, and then finishes. createResult builds reply intents in the shape onActivityResult reads.
 */
package com.base.socializelib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.socializelib.SocializeAPI;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.handler.IShareHandler;
import com.base.socializelib.handler.ShareTransitHandler;
import com.base.socializelib.handler.taptap.TapTapShareHandler;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.ui.douyin.DyAssistActivity;
import com.base.socializelib.ui.qq.QQAssistActivity;
import com.base.socializelib.ui.sina.SinaAssistActivity;
import com.base.socializelib.ui.wx.WxAssistActivity;
import com.base.socializelib.utils.DouYinUtils;

/**
 * 分享代理 Activity
 * 也是各个分享平台 DelegateActivity 的入口。
 */
public class ShareDelegateActivity extends Activity {

    /**
     * Marks replies from the assist activities. A reply with any other request code ends as
     * cancel.
     */
    private static final int REQ_CODE = 1024;

    private static final String KEY_PARAM = "share_param";

    private static final String KEY_TYPE = "share_type";

    /**
     * Result codes are read from REP_KEY_RESULT. RESULT_CANCEL (0) is also what a reply without
     * that extra is treated as.
     */
    public static final int RESULT_FAIL = 2;

    public static final int RESULT_CANCEL = 0;

    public static final int RESULT_SUCCESS = 1;

    public static final String REP_KEY_EXTRA = "share_extra";

    public static final String REP_KEY_RESULT = "share_result";

    /**
     * Static, so it is shared by every instance and replaced by each start call. It is also null
     * after the process is recreated, and then no callback is made.
     */
    private static IShareHandler ihandler;

    private SocializeConfig mShareConfig;
    private BaseShareParam mShareParam;
    private String mSocializeMedia;

    /**
     * Keeps the handler before launching, since only the param and type travel in the intent. The
     * two zero arguments to overridePendingTransition disable the open animation.
     */
    public static void start(IShareHandler ihandler, Activity activity, BaseShareParam bean, String type) {
        ShareDelegateActivity.ihandler = ihandler;
        Intent intent = new Intent(activity, ShareDelegateActivity.class);
        intent.putExtra(KEY_PARAM, bean);
        intent.putExtra(KEY_TYPE, type);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Shorthand for a reply with a null extra.
     */
    public static Intent createResult(int resultCode) {
        return createResult(resultCode, null);
    }

    /**
     * @param extra      额外信息
     */
    public static Intent createResult(int resultCode, String extra) {
        // Reply intent holding a result code and optional text. A RESULT_FAIL reply passes its
        // extra on as the error message.
        Intent result = new Intent();
        result.putExtra(REP_KEY_RESULT, resultCode);
        result.putExtra(REP_KEY_EXTRA, extra);
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the null check, since it is what sets mSocializeMedia.
        resolveParams();
        // The type is null when the extra was missing or empty. The result is then cancel, with
        // nothing launched.
        if (mSocializeMedia == null) {
            finishWithCancelResult();
            return;
        }
        // A non-null bundle means the activity was recreated after the platform screen was already
        // launched. Routing again would start a second share, so it waits for onActivityResult
        // instead.
        if (savedInstanceState == null) {
            switch (mSocializeMedia) {
                case "SINA":
                    SinaAssistActivity.start(this, mShareParam, REQ_CODE);
                    break;
                case "WEIXIN":
                case "WEIXIN_CIRCL":
                    WxAssistActivity.start(this, mShareParam, mSocializeMedia, REQ_CODE);
                    break;
                case "QQ":
                case "QZONE":
                    QQAssistActivity.start(this, mShareParam, mSocializeMedia, REQ_CODE);
                    break;
                case "TAPTAP":
                    // Shared inline with a null second argument, so no result reaches the stored
                    // handler from this path; the activity just finishes.
                    TapTapShareHandler tapTapShareHandler = new TapTapShareHandler(this, mShareConfig);
                    tapTapShareHandler.share(mShareParam, null);
                    finish();
                    break;
                case "DOUYIN_PUBLISH":
                case "DOUYIN_CONTACT":
                    // When DouYinUtils.isDyInPackage() is false, the share ends at once as fail
                    // with code 202 and this message.
                    if (!DouYinUtils.isDyInPackage()) {
                        finishWithFailResult("暂不支持抖音分享!");
                        return;
                    }
                    DyAssistActivity.start(this, mShareParam, mSocializeMedia, REQ_CODE);
                    break;
                // Any unlisted type ends as cancel. For example, "WEIXIN_CIRCLE" does not match
                // the "WEIXIN_CIRCL" case.
                default:
                    finishWithCancelResult();
                    break;
            }
        }
    }

    private void resolveParams() {
        Intent intent = getIntent();
        // The param is null when the extra is absent, and that null is still passed on to the
        // chosen screen.
        mShareParam = (BaseShareParam) intent.getSerializableExtra(KEY_PARAM);
        // The config is read from the static in SocializeAPI at creation time and is used only by
        // the TAPTAP path.
        mShareConfig = SocializeAPI.msocializeconfig;
        String shareType = intent.getStringExtra(KEY_TYPE);
        if (!TextUtils.isEmpty(shareType)) {
            mSocializeMedia = shareType;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Makes sure every reply ends the activity. A null intent, a wrong request code or an
        // unknown code such as 5 all fall through to cancel.
        boolean handled = false;
        if (requestCode == REQ_CODE) {
            if (data != null) {
                // A reply that lacks the result extra counts as RESULT_CANCEL.
                int result = data.getIntExtra(REP_KEY_RESULT, RESULT_CANCEL);
                if (result == RESULT_SUCCESS) {
                    finishWithSuccessResult();
                    handled = true;
                } else if (result == RESULT_FAIL) {
                    String extra = data.getStringExtra(REP_KEY_EXTRA);
                    finishWithFailResult(extra);
                    handled = true;
                } else if (result == RESULT_CANCEL) {
                    finishWithCancelResult();
                    handled = true;
                }
            }
        }

        if (!handled) {
            finishWithCancelResult();
        }
    }

    @Override
    public void finish() {
        // Overridden so every exit path, including the TAPTAP branch, closes without animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void finishWithSuccessResult() {
        // The success callback always carries the fixed code 200.
        onSuccess(mSocializeMedia, 200);
    }

    private void finishWithFailResult(String msg) {
        // Failures always carry the fixed code 202 with the given message, which may be null.
        onError(mSocializeMedia, 202, msg);
    }

    private void finishWithCancelResult() {
        onCancel(mSocializeMedia);
    }

    /**
     * Calls the callback first, then finishes. With no matching handler, it only finishes.
     */
    private void onSuccess(String platform, int eCode) {
        ShareTransitHandler handler = getShareHandler();
        if (handler != null) {
            handler.onSuccess(platform, eCode);
        }
        finish();
    }

    private void onError(String platform, int eCode, String errorMsg) {
        ShareTransitHandler handler = getShareHandler();
        if (handler != null) {
            handler.onError(platform, eCode, errorMsg);
        }
        finish();
    }

    private void onCancel(String platform) {
        ShareTransitHandler handler = getShareHandler();
        if (handler != null) {
            handler.onCancel(platform);
        }
        finish();
    }

    /**
     * Returns null both when no handler was stored and when the stored IShareHandler is not a
     * ShareTransitHandler, so in those cases no callbacks are made.
     */
    private ShareTransitHandler getShareHandler() {
        if (ihandler == null) {
            return null;
        }
        if (ihandler instanceof ShareTransitHandler) {
            return (ShareTransitHandler) ihandler;
        }
        return null;
    }

}
