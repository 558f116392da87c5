/*
 * Stand-in for the OneSDK sign-in, billing and channel SDK (outside code, not rebuilt). It does no
 * network work and writes each call to the log under the tag "OneSDK". Init answers success with
 * the channel values of onesdk.properties beside this file; login fails while no account is signed
 * in, and only signIn(), a test's own call, signs one in; pay answers unpaid (onFailed) unless a
 * test's own call to allowPayment() lets it pay; exit answers onNo3rdExiterProvide. The codes and
 * messages of its errors come from onesdk.properties too.
 */
package com.onesdk.android.main.shell;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.onesdk.android.baselib.model.OneSDKError;
import com.onesdk.android.main.shell.callback.ExiterListener;
import com.onesdk.android.main.shell.callback.InitListener;
import com.onesdk.android.main.shell.callback.PayListener;
import com.onesdk.android.main.shell.callback.UserInfoListener;
import com.onesdk.android.main.shell.callback.UserListener;
import com.onesdk.android.main.shell.model.ChannelInfo;
import com.onesdk.android.main.shell.model.OrderInfo;
import com.onesdk.android.main.shell.model.PayResult;
import com.onesdk.android.main.shell.model.TrackType;
import com.onesdk.android.main.shell.model.User;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

public class OneSDK {
    private static final String TAG = "OneSDK";
    private static final OneSDK INSTANCE = new OneSDK();

    private Application application;
    private ChannelInfo channelInfo;
    private final Properties settings = new Properties();
    private UserListener userListener;
    private User signedIn;
    private boolean paymentAllowed;

    private OneSDK() {
        try (InputStream in = OneSDK.class.getResourceAsStream("onesdk.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static OneSDK getInstance() {
        return INSTANCE;
    }

    /**
     * The error named in onesdk.properties by its keys NAME_code and NAME_message; the other parts
     * of this stand-in answer with it too.
     */
    public OneSDKError error(String name) {
        return new OneSDKError(Integer.parseInt(settings.getProperty(name + "_code")),
                settings.getProperty(name + "_message"));
    }

    public void attachBaseContext(Application application) {
        this.application = application;
    }

    public void onApplicationCreated(Application application) {
        this.application = application;
    }

    public void init(Activity activity, InitListener listener) {
        channelInfo = new ChannelInfo(settings);
        Log.i(TAG, "init " + activity.getClass().getSimpleName() + " " + settings);
        listener.onSuccess();
    }

    public void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    /** A test's own call: the account that the next login answers with. */
    public void signIn(User user) {
        signedIn = user;
    }

    /** A test's own call: the SDK reports that the signed-in account was upgraded. */
    public void upgradeUser(User user) {
        signedIn = user;
        userListener.onUserUpgrade(user);
    }

    /** A test's own call: lets pay() succeed. */
    public void allowPayment(boolean allowed) {
        paymentAllowed = allowed;
    }

    public void login(Activity activity) {
        if (signedIn == null) {
            userListener.onLoginFailed(error("not_signed_in"));
        } else {
            userListener.onLoginSuccess(signedIn);
        }
    }

    public void logout(Activity activity) {
        signedIn = null;
        userListener.onLogout();
    }

    public void switchUser(Activity activity) {
        userListener.onSwitchAccount();
        login(activity);
    }

    public void getUserInfo(UserInfoListener listener) {
        if (signedIn == null) {
            listener.onFailed(error("not_signed_in"));
        } else {
            listener.onSuccess(signedIn);
        }
    }

    public void exit(Activity activity, ExiterListener listener) {
        listener.onNo3rdExiterProvide();
    }

    public void createRole(Activity activity, String uid, String roleId, String roleName, String displayName) {
        Log.i(TAG, "createRole " + uid + " " + roleId + " " + roleName + " " + displayName);
    }

    public void notifyZone(Activity activity, String serverId, String serverName, String roleId, String roleName) {
        Log.i(TAG, "notifyZone " + serverId + " " + serverName + " " + roleId + " " + roleName);
    }

    public String getAdInfo(Activity activity) {
        return settings.getProperty("ad_info");
    }

    public void pay(Activity activity, OrderInfo orderInfo, PayListener listener) {
        Log.i(TAG, "pay " + orderInfo);
        if (paymentAllowed) {
            listener.onSuccess(new PayResult(orderInfo));
        } else {
            listener.onFailed(error("unpaid"));
        }
    }

    public void trackEvent(Activity activity, TrackType type, String eventName, String eventFrom, String adId,
                           HashMap<String, Object> params) {
        Log.i(TAG, "trackEvent " + type + " " + eventName + " " + eventFrom + " " + adId + " " + params);
    }

    public void showUserProtocol(Activity activity, int screenOrientation) {
        Log.i(TAG, "showUserProtocol " + screenOrientation);
    }

    public void showPrivacyProtocol(Activity activity, int screenOrientation) {
        Log.i(TAG, "showPrivacyProtocol " + screenOrientation);
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate " + activity.getClass().getSimpleName());
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart " + activity.getClass().getSimpleName());
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart " + activity.getClass().getSimpleName());
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume " + activity.getClass().getSimpleName());
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause " + activity.getClass().getSimpleName());
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop " + activity.getClass().getSimpleName());
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy " + activity.getClass().getSimpleName());
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode + " " + data);
    }
}
