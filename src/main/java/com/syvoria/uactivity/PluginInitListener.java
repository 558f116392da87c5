/*
 * Receives the OneSDK init result. On success it caches channel info in PluginActivity's static
 * field before sending OnSDKInit to Unity, so Unity handlers can already use the channel getters.
 * On failure it finishes the activity and exits the process.
 */
package com.syvoria.uactivity;

import com.onesdk.android.baselib.model.OneSDKError;
import com.onesdk.android.main.shell.OneSDK;
import com.onesdk.android.main.shell.callback.InitListener;
import com.unity3d.player.UnityPlayer;

class PluginInitListener implements InitListener {
    final PluginActivity activity;

    PluginInitListener(PluginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        PluginActivity.channelInfo = OneSDK.getInstance().getChannelInfo();

        // SDK初始化成功
        // SDK initialized successfully

        UnityPlayer.UnitySendMessage("PluginActivity", "OnSDKInit", "");
    }

    @Override
    public void onFailed(final OneSDKError error) {
        // SDK初始化失败
        // SDK initialization failed

        activity.finish();
        System.exit(0);

    }
}
