/*
 * Routes the result of one Douyin share at a time to a listener. setupShare clears any earlier
 * setup, holds the listener and context weakly, and registers a receiver for the
 * com.base.share.douyin.result broadcast. The broadcast's status_code selects success (200),
 * cancel (201) or failure (anything else). Each notify method posts to the main thread, calls the
 * listener if it can still be reached, and then unregisters the receiver, so one result ends the
 * setup and setupShare must run again before the next share.
 */
package com.base.socializelib.handler.douyin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.interfcace.ShareLisener;

import java.lang.ref.WeakReference;

/**
 * 分享结果管理器
 * 
 * 负责管理分享过程中的监听器和结果通知
 */
public class ShareResultManager {
    private static final String TAG = "ShareResultManager";
    /**
     * A single eagerly created instance, so the receiver and listener state is shared by every
     * caller.
     */
    private static final ShareResultManager INSTANCE = new ShareResultManager();

    /**
     * Held weakly, so if the caller keeps no other reference, the listener may be collected and
     * the result is then dropped without notice.
     */
    private WeakReference<ShareLisener> listenerRef;
    private WeakReference<Context> contextRef;
    
    /**
     * Non-null only between setupShare and the next clearShare.
     */
    private BroadcastReceiver stayInTTReceiver;

    /**
     * Results are always delivered on the main looper, whatever thread calls a notify method.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private WeakReference<SharePlatform> platformRef;

    private ShareResultManager() {}

    public static ShareResultManager getInstance() {
        return INSTANCE;
    }

    /**
     * 设置分享监听器
     */
    public void setupShare(Context context, SharePlatform platform, ShareLisener listener) {

        // 清理之前的状态
        clearShare();

        platformRef =  new WeakReference<>(platform);

        this.listenerRef = new WeakReference<>(listener);
        this.contextRef = new WeakReference<>(context);
        stayInTTReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // status_code defaults to 202 when it is absent, so such a broadcast is reported
                // as a failure with its status_msg.
                int code = intent.getIntExtra("status_code", 202);
                if (code == 200) {
                    notifyShareSuccess(platform, null);
                } else if (code == 201) {
                    notifyShareCancel(platform);
                } else {
                    notifyShareFailed(platform, code, intent.getStringExtra("status_msg"));
                }
            }
        };
        IntentFilter filter = new IntentFilter("com.base.share.douyin.result");
        // On API 33 and later, the receiver is registered as not exported, so broadcasts from
        // other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(stayInTTReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(stayInTTReceiver, filter);
        }

        Log.d(TAG, "设置分享监听器并注册广播: " + (listener != null));
    }
    
    /**
     * 清除分享监听器
     */
    public void clearShare() {
        Context context = contextRef != null ? contextRef.get() : null;
        if (context != null && stayInTTReceiver != null) {
            context.unregisterReceiver(stayInTTReceiver);
        }
        // Nulling the receiver makes a second call harmless, because unregistering the same
        // receiver twice would throw IllegalArgumentException.
        stayInTTReceiver = null;
        Log.d(TAG, "清除分享监听器并注销广播");
    }
    

    /**
     * 通知分享成功
     */
    public void notifyShareSuccess(SharePlatform platform, final String shareId) {

        // shareId is only logged, and the listener always gets code 200.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareLisener listener = getListener();
                if (listener != null) {
                    Log.d(TAG, "通知分享成功: shareId=" + shareId);
                    listener.onSuccess(platform.getPlatform(), 200);
                }
                // 分享完成，清理状态
                clearShare();
            }
        });

    }
    
    /**
     * 通知分享失败
     */
    public void notifyShareFailed(SharePlatform platform, final int errorCode, final String errorMsg) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareLisener listener = getListener();
                if (listener != null) {
                    // errorCode and errorMsg come straight from the broadcast, for example
                    // status_code 500 together with its status_msg.
                    listener.onFailure(platform.getPlatform(), errorCode, errorMsg);
                }
                // 分享完成，清理状态
                clearShare();
            }
        });

    }
    
    /**
     * 通知分享取消
     */
    public void notifyShareCancel(SharePlatform platform) {

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareLisener listener = getListener();
                if (listener != null) {
                    Log.d(TAG, "通知用户取消分享");
                    listener.onCancel(platform.getPlatform(), 201);
                }
                // 分享完成，清理状态
                clearShare();
            }
        });

    }
    
    private ShareLisener getListener() {
        return listenerRef != null ? listenerRef.get() : null;
    }
    /**
     * 根据分享结果获取错误码
     * 
     * @return 错误码
     */
    private int mapErrorCode(int shareResult, int subErrorCode) {
        // Maps a result pair to the same 200, 201 and 202 codes the receiver uses, through the
        // success and user-cancel checks of DouYinErrorCode.
        if (DouYinErrorCode.isSuccess(shareResult, subErrorCode)) {
            return 200;
        } else if (DouYinErrorCode.isUserCancel(shareResult, subErrorCode)) {
            return 201;
        } else {
            return 202;
        }
    }
}
