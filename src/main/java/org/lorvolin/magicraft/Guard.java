/*
 * Static, natively implemented checks and byte helpers; the static initializer runs avClinit at
 * class load, before any other Guard method can run.
 */
package org.lorvolin.magicraft;

import android.content.Context;

public final class Guard {
    private static final byte[] EXPECTED = null;
    /**
     * Being volatile, a write to this field from one thread is visible to reads on other threads.
     */
    private static volatile byte[] trusted;

    static {
        avClinit();
    }

    private static native boolean admit(byte[] received);

    private static native byte[] hex(String text);

    private static native void avClinit();

    private static native byte[] logoKey(byte[] packageName);

    static native byte[] decode(byte[] encoded);

    public static native void require(Context context);

    public static native byte[] openLogo(Context context);
}
