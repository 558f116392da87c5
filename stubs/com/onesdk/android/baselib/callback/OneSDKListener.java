/*
 * Part of the OneSDK stand-in (sign-in, billing and channel SDK; outside code, not rebuilt). See
 * com.onesdk.android.main.shell.OneSDK.
 */
package com.onesdk.android.baselib.callback;

import android.os.Bundle;

import com.onesdk.android.baselib.model.OneSDKError;

public interface OneSDKListener {
    void onSuccess(Bundle bundle);

    void onFailed(OneSDKError e);

    void onError(OneSDKError e);
}
