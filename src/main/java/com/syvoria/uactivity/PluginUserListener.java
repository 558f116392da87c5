/*
 * Receives OneSDK account events and keeps PluginActivity's static login fields in step with them.
 * Login success and user upgrade copy uid, name and token, and login success also stores the whole
 * User. Login failure and logout clear the fields to empty strings and a fixed placeholder name,
 * with currentUser set to null, so IsUserLoggedIn then returns false. Each of these changes is
 * followed by a UnitySendMessage, while account invalidation and exit end the process.
 */
package com.syvoria.uactivity;

import com.onesdk.android.baselib.model.OneSDKError;
import com.onesdk.android.main.shell.callback.UserListener;
import com.onesdk.android.main.shell.model.User;
import com.unity3d.player.UnityPlayer;

class PluginUserListener implements UserListener {
    final PluginActivity activity;

    PluginUserListener(PluginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwitchAccount() {
        // 游戏切换用户后的回调（无回调参数）
    }

    @Override
    public void onLoginSuccess(User user) {
        // 登录成功后的回调，返回登录后的用户数据
        PluginActivity.mUid = user.uid;
        PluginActivity.mUserName = user.userName;
        PluginActivity.token=user.accessToken;
        // IsUserLoggedIn, GetUserUID and GetUserToken read currentUser; GetLogInfo reads the
        // separate uid and token fields.
        PluginActivity.currentUser = user;

        String toastMsg = "uid:" + user.uid + "\n" +
                "username:" + user.userName + "\n" +
                "access_token:" + user.accessToken + "\n" +
                "avatar:" + user.avatar + "\n" +
                "login_type:" + user.channelLoginType;

        // The fields are set before this message, so a Unity handler that queries them sees the
        // new user.
        UnityPlayer.UnitySendMessage("PluginActivity", "OnLogIn", "");
    }

    @Override
    public void onLoginFailed(OneSDKError e) {
        // 登录失败后的回调，返回失败原因
        PluginActivity.currentUser = null;
        PluginActivity.mUid = "";
        PluginActivity.mUserName = "未登录";
        PluginActivity.token = "";

        // Unity receives the SDK's error message text as the argument.
        UnityPlayer.UnitySendMessage("PluginActivity", "OnLoginFail", e.getErrorMessage());
    }

    /**
     * 登出回调，清空用户数据
     */
    @Override
    public void onLogout() {
        PluginActivity.currentUser = null;
        PluginActivity.mUid = "";
        PluginActivity.mUserName = "未登录";
        PluginActivity.token = "";
        UnityPlayer.UnitySendMessage("PluginActivity", "OnLogOut", "");
    }

    /**
     * 账号失效回调
     */
    @Override
    public void onAccountInvalid() {


        activity.finish();
        System.exit(0);
    }

    /**
     * 用户升级回调
     */
    @Override
    public void onUserUpgrade(User user) {
        PluginActivity.mUid = user.uid;
        PluginActivity.mUserName = user.userName;
        PluginActivity.token=user.accessToken;


        String toastMsg = "uid:" + user.uid + "\n" +
                "username:" + user.userName + "\n" +
                "access_token:" + user.accessToken + "\n" +
                "avatar:" + user.avatar + "\n" +
                "login_type:" + user.channelLoginType;

        UnityPlayer.UnitySendMessage("PluginActivity", "OnLogIn", "");
    }

    /**
     * 用户中心关闭回调
     */
    @Override
    public void onUserCenterClosed(boolean isLogin) {
    }

    /**
     * 退出回调
     */
    @Override
    public void onExit() {
        activity.finish();
        System.exit(0);
    }
}
