/*
 * Part of the OneSDK stand-in (sign-in, billing and channel SDK; outside code, not rebuilt). See
 * com.onesdk.android.main.shell.OneSDK.
 */
package com.onesdk.android.main.shell.callback;

import com.onesdk.android.baselib.model.OneSDKError;
import com.onesdk.android.main.shell.model.PayResult;

public interface PayListener {
    void onSuccess(PayResult result);

    void onFailed(OneSDKError e);
}
