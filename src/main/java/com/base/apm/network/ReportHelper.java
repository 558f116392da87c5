/*
 * Writes every public field of RequestRecordBean into one info log line as name=value pairs.
 */
package com.base.apm.network;

import android.util.Log;

import java.lang.reflect.Field;

/**
 * Reports a finished request. There is no report server, so the bean goes to the log as one line
 * with every field; header blocks are kept on that line.
 */
public class ReportHelper {
    public static final String TAG = "ReportHelper";

    public static void report(RequestRecordBean bean) {
        StringBuilder line = new StringBuilder("report");
        try {
            // getFields returns the public fields in no guaranteed order; an access error ends the
            // loop, and the partial line is still logged.
            for (Field field : RequestRecordBean.class.getFields()) {
                line.append(' ').append(field.getName()).append('=').append(field.get(bean));
            }
        } catch (IllegalAccessException ignore) {
        }
        Log.i(TAG, line.toString().replace("\n", "\\n"));
    }
}
