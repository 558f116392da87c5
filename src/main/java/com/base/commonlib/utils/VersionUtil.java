/*
 * Checks the running Android API level against Lollipop.
 */
package com.base.commonlib.utils;

import android.os.Build;

public class VersionUtil {

    /**
     * Lollipop (API 21) or higher.
     */
    public static boolean isLorHigher() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
