/*
 * Reads values from the application's manifest meta-data as strings.
 */
package com.base.ibasetask.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.base.autopathbase.ChangeQuickRedirect;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

public class Utils {

    public static ChangeQuickRedirect changeQuickRedirect;

    public static String readMetaAsString(Context context, String key) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, key}, null, changeQuickRedirect, true, 2291, new Class[]{Context.class, String.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }

        try {
            // Non-string meta-data such as integers or booleans is turned into text by
            // String.valueOf; a missing metaData bundle throws here and is caught.
            Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
            if (value != null) return String.valueOf(value);
        } catch (Throwable ignore) {
        }
        // A missing key and any lookup failure both end here, so callers cannot tell them apart.
        return "";
    }

}
