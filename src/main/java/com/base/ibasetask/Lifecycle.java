/*
 * Tracks foreground and background for the whole app by counting activities between
 * onActivityStarted and onActivityStopped. The constructor registers the instance with the
 * Application, so creating one starts the counting, and activities started before that are not
 * counted. Only the start and stop callbacks do any work.
 */
package com.base.ibasetask;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.base.ibasetask.callback.LifecycleChangeListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Counts the application's started activities. When the last one stops the app is in the
 * background, and when one starts again it is back in the foreground; each listener is told on the
 * main thread.
 */
public class Lifecycle implements Application.ActivityLifecycleCallbacks {

    /**
     * Copy-on-write lets a listener add or remove listeners while being notified, without a
     * ConcurrentModificationException.
     */
    public final List<LifecycleChangeListener> listeners = new CopyOnWriteArrayList<>();

    public int startedCount = 0;

    public boolean isBackground = false;

    public Lifecycle(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addLifecycleChangeListener(LifecycleChangeListener listener) {
        // contains uses equals to stop duplicates, so each listener is told once per change.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeLifecycleChangeListener(LifecycleChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // isBackground starts false, so the first activity start after creation notifies nobody;
        // only a return after a background change does. Example: A starts (1), B starts (2), A
        // stops (1), B stops (0, background), A starts again (1, foreground).
        if (startedCount == 1 && isBackground) {
            isBackground = false;
            for (LifecycleChangeListener listener : listeners) {
                listener.onBecameForeground();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The > 0 guard keeps the count from going negative when a stop arrives for an activity
        // started before registration.
        if (startedCount > 0 && --startedCount == 0) {
            isBackground = true;
            for (LifecycleChangeListener listener : listeners) {
                listener.onBecameBackground();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
