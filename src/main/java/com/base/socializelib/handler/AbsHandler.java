/*
 * Base for share handlers. The constructor keeps the activity and config and builds a
 * ShareImageHelper bound to this handler, which later reads getContext, getShareListener and
 * getMedia back from it. Work handed to doOnWorkThread runs on one pool shared by all handlers.
 * doOnMainThread always posts, so its runnable runs on a later turn of the main loop even when
 * called from the main thread.
 */
package com.base.socializelib.handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 分享处理器的基类：保存分享监听器，并提供线程切换和图片助手
 */
public abstract class AbsHandler {

    /**
     * Static, so there is one pool for every handler instance. Idle threads are reused and new
     * ones are created on demand.
     */
    private static final ExecutorService WORK_EXECUTOR = Executors.newCachedThreadPool();

    protected Activity mContext;

    protected SocializeConfig socializeConfig;

    protected ShareImageHelper mImageHelper;

    /**
     * Set by share. BaseShareHandler also sets it on the publish handler it hands a Douyin share to.
     */
    protected ShareLisener mShareListener;

    public AbsHandler(Activity activity, SocializeConfig socializeConfig) {
        this.mContext = activity;
        this.socializeConfig = socializeConfig;
        this.mImageHelper = new ShareImageHelper(this);
    }

    public void share(BaseShareParam params, ShareLisener listener) {
        // Only stores the listener. An override that skips this leaves getShareListener null, and
        // ShareImageHelper then reports no image failure.
        mShareListener = listener;
    }

    public void share(IShareHandler handler, BaseShareParam params, ShareLisener listener) {
        mShareListener = listener;
    }

    /**
     * Null when the share was started without a listener.
     */
    protected ShareLisener getShareListener() {
        return mShareListener;
    }

    /**
     * The platform name passed to every listener callback.
     */
    public abstract String getMedia();

    public Activity getContext() {
        return mContext;
    }

    protected void doOnWorkThread(Runnable runnable) {
        WORK_EXECUTOR.execute(runnable);
    }

    protected void doOnMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
