/*
 * Runnable built from an Activity, a ByteBuffer, a width and a height, matching the parameters of
 * Logo._lambda$show$1; the constructor forwards all four to native avInit.
 */
package org.lorvolin.magicraft;

import android.app.Activity;

import java.nio.ByteBuffer;

public final class LogoShowBufferTask implements Runnable {
    public Activity activity;
    public ByteBuffer buffer;
    public int width;
    public int height;

    public LogoShowBufferTask(Activity activity, ByteBuffer buffer, int width, int height) {
        avInit(activity, buffer, width, height);
    }

    private native void avInit(Activity activity, ByteBuffer buffer, int width, int height);

    @Override
    public final native void run();
}
