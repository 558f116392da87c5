/*
 * Runnable whose constructor passes an Activity and a WeakReference to native avInit; run is
 * native.
 */
package org.lorvolin.magicraft;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class LogoShowActivityTask implements Runnable {
    public Activity activity;
    /**
     * A raw WeakReference does not keep its referent alive.
     */
    public WeakReference reference;

    public LogoShowActivityTask(Activity activity, WeakReference reference) {
        avInit(activity, reference);
    }

    private native void avInit(Activity activity, WeakReference reference);

    @Override
    public final native void run();
}
