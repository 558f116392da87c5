/*
 * Hands the share to the Weibo app once, on first creation. Its start method fixes the media to
 * SharePlatform.SINA, so callers pass only the param and request code.
 */
package com.base.socializelib.ui.sina;

import android.app.Activity;
import android.os.Bundle;

import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.socializelib.ui.BaseAssistActivity;

/**
 * 新浪微博分享：把内容交给 com.sina.weibo
 */
public class SinaAssistActivity extends BaseAssistActivity {

    private static final String PACKAGE_NAME = "com.sina.weibo";

    public static void start(Activity activity, BaseShareParam param, int requestCode) {
        start(activity, SinaAssistActivity.class, param, SharePlatform.SINA.getPlatform(), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped on recreation, so the Weibo app is not opened a second time.
        if (savedInstanceState == null) {
            shareToApp(PACKAGE_NAME);
        }
    }
}
