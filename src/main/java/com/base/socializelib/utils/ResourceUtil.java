/*
 * Resolves a string resource by name in the host app's package, so the library can use strings
 * that the app defines.
 */
package com.base.socializelib.utils;

import android.content.Context;

/**
 * 按名字查找资源
 */
public class ResourceUtil {

    /**
     * Returns 0 when the app has no string of that name.
     */
    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
