/*
 * Wraps another Handler.Callback so that any Throwable it throws is printed and reported as a
 * tracking event instead of escaping the Handler.
 */
package com.base.ibasetask.utils;

import android.os.Handler;
import android.os.Message;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.ibasetask.TaskLoader;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class HandlerCallback implements Handler.Callback {

    public static ChangeQuickRedirect changeQuickRedirect;

    public final Handler.Callback callback;

    public HandlerCallback(Handler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 2290, new Class[]{Message.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }

        // Returning false, both on failure and when there is no delegate, lets the Handler fall
        // through to its own handleMessage.
        try {
            if (callback != null) return callback.handleMessage(msg);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Map<String, String> maps = new HashMap<>();
            // getMessage may be null, and HashMap accepts a null value, so the event is still
            // sent.
            maps.put("message", throwable.getMessage());
            TaskLoader.instance.track("ad_track_handler_callback_error", maps);
        }
        return false;
    }
}
