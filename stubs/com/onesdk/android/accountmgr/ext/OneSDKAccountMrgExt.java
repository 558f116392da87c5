/*
 * Part of the OneSDK stand-in (outside code, not rebuilt): account management. closeAccount answers
 * with the data a test's own call set (failure while none is set); the customer-service screen
 * answers with what the caller passed; the unread count is what a test set (0 by default).
 */
package com.onesdk.android.accountmgr.ext;

import android.app.Activity;
import android.os.Bundle;

import com.onesdk.android.accountmgr.ext.listener.IMessageCountArrivedListener;
import com.onesdk.android.baselib.callback.OneSDKListener;
import com.onesdk.android.main.shell.OneSDK;

import org.json.JSONObject;

import java.util.HashMap;

public class OneSDKAccountMrgExt {
    private static final OneSDKAccountMrgExt INSTANCE = new OneSDKAccountMrgExt();

    private String closeAccountData;
    private int unreadCount;

    public static OneSDKAccountMrgExt getInstance() {
        return INSTANCE;
    }

    /** A test's own call: the "data" JSON that closeAccount answers with. */
    public void setCloseAccountData(String data) {
        closeAccountData = data;
    }

    /** A test's own call: the unread count that the polling reports. */
    public void setUnreadCount(int count) {
        unreadCount = count;
    }

    public void closeAccount(String voucherNo, OneSDKListener listener) {
        if (closeAccountData == null) {
            listener.onFailed(OneSDK.getInstance().error("no_account_to_close"));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("data", closeAccountData);
        listener.onSuccess(bundle);
    }

    public void showCustomerService(Activity activity, boolean isLogin, HashMap<String, String> params,
                                    boolean showClose, OneSDKListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("data", new JSONObject(params).toString());
        listener.onSuccess(bundle);
    }

    public void updateUnReadMessagePolling(Activity activity, String appId, String zoneId, String userId,
                                           IMessageCountArrivedListener listener) {
        listener.onMessageArrived(unreadCount);
    }
}
