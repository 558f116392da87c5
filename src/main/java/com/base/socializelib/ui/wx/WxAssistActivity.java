/*
 * Hands the share to WeChat once, on first creation, with the caller's media passed through
 * unchanged; the outcome returns through BaseAssistActivity.
 */
package com.base.socializelib.ui.wx;

import android.app.Activity;
import android.os.Bundle;

import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.ui.BaseAssistActivity;

/**
 * 微信/朋友圈 分享：把内容交给 com.tencent.mm
 */
public class WxAssistActivity extends BaseAssistActivity {

    private static final String PACKAGE_NAME = "com.tencent.mm";

    public static void start(Activity activity, BaseShareParam param, String media, int requestCode) {
        start(activity, WxAssistActivity.class, param, media, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, so WeChat is not opened a second time.
        if (savedInstanceState == null) {
            shareToApp(PACKAGE_NAME);
        }
    }
}
