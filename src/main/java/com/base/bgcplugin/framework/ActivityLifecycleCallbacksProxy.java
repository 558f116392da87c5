/*
 * Forwards each activity lifecycle event it receives to the callbacks currently registered on the
 * host application. The host's list is fetched by reflection on every event, so callbacks that the
 * host adds or removes later are picked up without registering again. If the lookup fails, the
 * error goes to PluginLogger.w and the event reaches nobody.
 */
package com.base.bgcplugin.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.base.bgcplugin.PluginLogger;
import com.base.bgcplugin.utils.Reflector;

/**
 * Registered on each plugin's Application. A plugin activity's application is the plugin's, so
 * the callbacks registered on the host application would miss it; this proxy hands every event
 * on to them.
 */
public class ActivityLifecycleCallbacksProxy implements Application.ActivityLifecycleCallbacks {

    public Application.ActivityLifecycleCallbacks[] hostCallbacks() {
        Object[] callbacks = null;
        try {
            // hostContext has to be an object with this method; a failure of any kind ends in the
            // catch below.
            callbacks = Reflector.with(PluginFramework.hostContext).method("collectActivityLifecycleCallbacks").call();
        } catch (Exception e) {
            PluginLogger.w("BgcPlugin", e);
        }
        // A failed lookup or a null answer yields an empty array, so the event methods forward to
        // nobody instead of throwing.
        if (callbacks == null) {
            return new Application.ActivityLifecycleCallbacks[0];
        }
        // Copies element by element because the call yields an Object[], which cannot be cast to
        // the callback array type directly.
        Application.ActivityLifecycleCallbacks[] result = new Application.ActivityLifecycleCallbacks[callbacks.length];
        for (int i = 0; i < callbacks.length; i++) {
            result[i] = (Application.ActivityLifecycleCallbacks) callbacks[i];
        }
        return result;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each event does a fresh lookup and loops over that array; every method below follows the
        // same pattern.
        for (Application.ActivityLifecycleCallbacks callback : hostCallbacks()) {
            callback.onActivityCreated(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : hostCallbacks()) {
            callback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : hostCallbacks()) {
            callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : hostCallbacks()) {
            callback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : hostCallbacks()) {
            callback.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (Application.ActivityLifecycleCallbacks callback : hostCallbacks()) {
            callback.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (Application.ActivityLifecycleCallbacks callback : hostCallbacks()) {
            callback.onActivityDestroyed(activity);
        }
    }
}
