/*
 * Runs a callback at a fixed interval in milliseconds on this Handler's thread, and pauses while
 * the app is in the background. start marks the looper running, posts the first message and
 * registers for lifecycle changes. Each handled message runs the callback once the interval has
 * passed since the last run, then posts the next message. Going to the background drops queued
 * messages, coming back posts one again, and close stops the loop for good.
 */
package com.base.ibasetask.looper;

import android.os.Handler;
import android.os.Message;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.ibasetask.Lifecycle;
import com.base.ibasetask.callback.AdsTaskLoopCallback;
import com.base.ibasetask.callback.LifecycleChangeListener;
import com.gsc.cobbler.patch.PatchProxy;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class AdsLooper extends Handler implements LifecycleChangeListener {

    public static ChangeQuickRedirect changeQuickRedirect;

    public long scheduleTime;

    public AtomicBoolean isResumed = new AtomicBoolean(true);

    /**
     * 0 means not started, 1 running and -1 closed; no path sets it back from -1.
     */
    public AtomicInteger isRunning = new AtomicInteger(0);

    public final AdsTaskLoopCallback adsTaskLoopCallback;

    /**
     * Starting at 0 makes the first tick run the callback at once, because the current clock time
     * is far past any interval.
     */
    public long lastScheduleTime = 0;

    public Lifecycle lifecycle;

    public AdsLooper(long scheduleTime, AdsTaskLoopCallback adsTaskLoopCallback, final Lifecycle lifecycle) {
        this.scheduleTime = scheduleTime;
        this.adsTaskLoopCallback = adsTaskLoopCallback;
        this.lifecycle = lifecycle;
    }

    public void close() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2286, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        // Setting -1 rather than 0 makes start refuse to restart this looper.
        isRunning.set(-1);

        removeCallbacksAndMessages(null);

        if (lifecycle != null) {
            lifecycle.removeLifecycleChangeListener(this);
        }
        scheduleTime = -1;
    }

    @Override
    public void handleMessage(Message msg) {
        if (PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 2287, new Class[]{Message.class}, Void.TYPE).isSupported) {
            return;
        }
        super.handleMessage(msg);

        // Each early return below posts no new message, so the loop stays idle until start or
        // onBecameForeground posts one.
        if (isRunning.get() <= 0) {
            return;
        }

        if (!isResumed.get()) {
            return;
        }

        if (adsTaskLoopCallback == null) {
            return;
        }

        if (scheduleTime <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        // With scheduleTime 5000 and a last run at 10000, a message at 12000 sees 2000 elapsed and
        // is re-posted after 3000, so the run lands at 15000.
        if (now - lastScheduleTime >= scheduleTime) {
            lastScheduleTime = now;
            adsTaskLoopCallback.runAdsTaskLoop();

            sendMessageDelayed(Message.obtain(), scheduleTime);
        } else {
            sendMessageDelayed(Message.obtain(), scheduleTime - (now - lastScheduleTime));
        }

    }

    @Override
    public void onBecameBackground() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2289, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        isResumed.set(false);

        // A null token clears every pending message, so no tick fires while in the background.
        removeCallbacksAndMessages(null);
    }

    @Override
    public void onBecameForeground() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2288, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        isResumed.set(true);

        sendMessage(Message.obtain());
    }

    public void start() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 2285, new Class[]{}, Void.TYPE).isSupported) {
            return;
        }
        if (isRunning.get() < 0) {
            return;
        }
        isRunning.set(1);

        sendMessage(Message.obtain());

        if (lifecycle != null) lifecycle.addLifecycleChangeListener(this);
    }
}
