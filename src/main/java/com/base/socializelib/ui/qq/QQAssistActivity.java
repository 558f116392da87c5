/*
 * Hands the share to QQ once, on first creation, with the caller's media passed through unchanged;
 * the outcome returns through BaseAssistActivity's result handling.
 */
package com.base.socializelib.ui.qq;

import android.app.Activity;
import android.os.Bundle;

import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.ui.BaseAssistActivity;

/**
 * QQ/QQ空间 分享：把内容交给 com.tencent.mobileqq
 */
public class QQAssistActivity extends BaseAssistActivity {

    private static final String PACKAGE_NAME = "com.tencent.mobileqq";

    public static void start(Activity activity, BaseShareParam param, String media, int requestCode) {
        start(activity, QQAssistActivity.class, param, media, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, so QQ is not opened a second time.
        if (savedInstanceState == null) {
            shareToApp(PACKAGE_NAME);
        }
    }
}
