/*
 * A SurfaceView whose lifecycle, touch and surface callbacks are all implemented natively, while
 * the Java side holds per-view state: a long handle, a finished flag, the image size and an RGBA
 * byte array. The static shown flag is shared by every instance rather than kept per view. Besides
 * the overrides, show and finished are the public methods, and the private constructor hands its
 * arguments to avInit.
 */
package org.lorvolin.magicraft;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public final class Logo extends SurfaceView implements SurfaceHolder.Callback {
    private static boolean shown;

    private long handle;
    private boolean finished;
    private int imageWidth;
    private int imageHeight;
    private byte[] rgba;

    @SuppressWarnings("unused")
    private Logo(Activity activity, byte[] encodedLogo, int imageWidth, int imageHeight) {
        // super must run first, and the Activity becomes the view's Context; only then does avInit
        // receive the logo bytes and size.
        super(activity);
        avInit(activity, encodedLogo, imageWidth, imageHeight);
    }

    private native long begin(Surface surface, byte[] rgba, int imageWidth, int imageHeight);

    private native void avInit(Activity activity, byte[] encodedLogo, int imageWidth, int imageHeight);

    /**
     * Because it is static, it acts on a handle value without needing a Logo instance.
     */
    private static native void state(long handle, boolean showing, boolean ready);

    public static native void show(Activity activity);

    public native void finished();

    @SuppressWarnings("unused")
    private native void publish();

    static native void _lambda$show$0(Activity activity, WeakReference weakReference);

    static native void _lambda$show$1(Activity activity, ByteBuffer encodedLogo, int imageWidth, int imageHeight);

    @Override
    protected native void onDetachedFromWindow();

    /**
     * Overriding performClick alongside onTouchEvent follows the Android accessibility convention
     * for custom touch handling.
     */
    @Override
    public native boolean onTouchEvent(MotionEvent event);

    @Override
    public native boolean performClick();

    @Override
    public native void onWindowFocusChanged(boolean focused);

    @Override
    protected native void onWindowVisibilityChanged(int visibility);

    @Override
    public native void surfaceChanged(SurfaceHolder holder, int format, int width, int height);

    @Override
    public native void surfaceCreated(SurfaceHolder holder);

    @Override
    public native void surfaceDestroyed(SurfaceHolder holder);

    native void _lambda$finished$0$org_lorvolin_magicraft_Logo();
}
