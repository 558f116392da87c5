/*
 * A single shared instance, made when the class loads, serves every caller.
 */
package com.base.ibasetask;

import android.util.Log;

import java.util.Map;

/**
 * Entry of the task module. There is no report server, so track hands each event to the log as one
 * line with all its parameters.
 */
public class TaskLoader {
    public static final String TAG = "TaskLoader";

    public static final TaskLoader instance = new TaskLoader();

    public void track(String event, Map<String, String> params) {
        // params is printed with Map.toString, so null prints "null" and key order follows the
        // map.
        Log.i(TAG, "track " + event + " " + params);
    }
}
