/*
 * Part of the OneSDK stand-in (outside code, not rebuilt): the cloud archive manager. It opens no
 * screen; it answers success with the values the caller passed.
 */
package com.onesdk.android.cloudstorage.ext;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.onesdk.android.baselib.callback.OneSDKListener;

public class OneSDKCloudStorageExt {
    private static final OneSDKCloudStorageExt INSTANCE = new OneSDKCloudStorageExt();

    public static OneSDKCloudStorageExt getInstance() {
        return INSTANCE;
    }

    public void openArchiveManager(Activity activity, String gameId, String certifyUrl, long timeStamp,
                                   OneSDKListener listener) {
        Log.i("OneSDK", "openArchiveManager " + gameId + " " + certifyUrl + " " + timeStamp);
        Bundle bundle = new Bundle();
        bundle.putString("game_id", gameId);
        listener.onSuccess(bundle);
    }
}
