/*
 * Part of the OneSDK stand-in (sign-in, billing and channel SDK; outside code, not rebuilt). See
 * com.onesdk.android.main.shell.OneSDK.
 */
package com.onesdk.android.main.shell.callback;

import com.onesdk.android.baselib.model.OneSDKError;
import com.onesdk.android.main.shell.model.User;

public interface UserListener {
    void onSwitchAccount();

    void onLoginSuccess(User user);

    void onLoginFailed(OneSDKError e);

    void onLogout();

    void onAccountInvalid();

    void onUserUpgrade(User user);

    void onUserCenterClosed(boolean isLogin);

    void onExit();
}
