/*
 * Turns an AI-help event into one info log line under TAG, with the parameters written through the
 * map's own toString.
 */
package com.base.aihelp;

import android.util.Log;

import java.util.Map;

/**
 * Reports AI-help events. There is no report server, so each event goes to the log as one line
 * with all its parameters.
 */
public class AiHelpManager {
    public static final String TAG = "AiHelpManager";

    public static void report(String event, Map<String, String> params) {
        Log.i(TAG, "report " + event + " " + params);
    }
}
