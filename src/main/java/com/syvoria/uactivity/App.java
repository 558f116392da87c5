/*
 * Application subclass that hands itself to OneSDK at two startup points. Each time it lets the
 * AceApplication superclass do its own work first: once when the base context is attached, and
 * again in onCreate.
 */
package com.syvoria.uactivity;

import android.content.Context;
import android.util.Log;

import com.ace.gshell.AceApplication;
import com.onesdk.android.main.shell.OneSDK;

public class App extends AceApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        OneSDK.getInstance().attachBaseContext(this);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("FFFFFFFF", "onCreate App");

        //  创建Application调用该方法
        OneSDK.getInstance().onApplicationCreated(this);
    }
}
