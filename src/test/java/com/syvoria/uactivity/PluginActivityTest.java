/*
 * Drives PluginActivity against the OneSDK classes. The tests check that each game call and
 * lifecycle event reaches OneSDK with its arguments, and that OneSDK's answers go back to Unity.
 * Both directions are read from the log: OneSDK calls under the OneSDK tag, Unity messages under
 * Unity, and PluginActivity's own diagnostics under FFFFFFFF. setUp builds a fully set-up
 * activity, signs out, and resets the log, and tearDown resets the payment, close-account and
 * unread state held on OneSDK singletons.
 */
package com.syvoria.uactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;

import com.onesdk.android.accountmgr.ext.OneSDKAccountMrgExt;
import com.onesdk.android.main.shell.OneSDK;
import com.onesdk.android.main.shell.model.User;
import com.syvoria.Magicraft.wxapi.WXEntryActivity;
import com.syvoria.Magicraft.wxapi.WXPayEntryActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PluginActivityTest {
    private ActivityController<PluginActivity> controller;
    private PluginActivity activity;

    @Before
    public void setUp() {
        // a signing certificate, so that Guard.require hands it to admit
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("308201")};
        controller = Robolectric.buildActivity(PluginActivity.class).setup();
        activity = controller.get();
        // Signs out so every test starts with no OneSDK user, whatever setup left behind.
        OneSDK.getInstance().logout(activity);
        // Drops the entries written while the activity was built, such as the SDK-init message, so
        // each log(...) lists only what the test itself caused.
        ShadowLog.reset();
    }

    @After
    public void tearDown() {
        // These values live on OneSDK singletons and would otherwise carry into the next test.
        OneSDK.getInstance().allowPayment(false);
        OneSDKAccountMrgExt.getInstance().setCloseAccountData(null);
        OneSDKAccountMrgExt.getInstance().setUnreadCount(0);
    }

    /**
     * Message texts for one tag in logging order; tests compare whole lists, so any extra or
     * missing call fails them.
     */
    private static List<String> log(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * userName is derived from uid, and passing "" as token gives a user who is signed in to
     * OneSDK but has no token.
     */
    private static User user(String uid, String token) {
        User user = new User();
        user.uid = uid;
        user.userName = "name-" + uid;
        user.accessToken = token;
        return user;
    }

    @Test
    public void lifecycleIsHandedToOneSdkAndGuardAdmitsNothing() throws Exception {
        shadowOf(activity).callOnActivityResult(7, Activity.RESULT_OK, new Intent("done"));
        controller.pause().stop().restart().destroy();
        List<String> sdk = log("OneSDK");
        // The -1 is Activity.RESULT_OK, forwarded to OneSDK together with the request code and
        // intent.
        assertTrue(sdk.get(0), sdk.get(0).startsWith("onActivityResult 7 -1 Intent { act=done"));
        // restart() yields onRestart and then onStart, so OneSDK sees five lifecycle calls after
        // the result.
        assertEquals(Arrays.asList("onPause PluginActivity", "onStop PluginActivity", "onRestart PluginActivity",
                "onStart PluginActivity", "onDestroy PluginActivity"), sdk.subList(1, sdk.size()));
        // Guard's private static trusted is read by reflection; after a full lifecycle with the
        // certificate from setUp it is still null, so nothing was admitted.
        java.lang.reflect.Field trusted = org.lorvolin.magicraft.Guard.class.getDeclaredField("trusted");
        trusted.setAccessible(true);
        assertNull(trusted.get(null));
    }

    @Test
    public void loginUpgradeSwitchAndLogoutKeepUserStateAndTellUnity() {
        // With no user signed in, login fails to Unity and mUserName keeps its signed-out text.
        activity.OneSDKLogin();
        assertEquals("未登录", PluginActivity.mUserName);
        assertFalse(activity.IsUserLoggedIn());

        OneSDK.getInstance().signIn(user("u1", ""));
        activity.OneSDKLogin();
        // A signed-in user with an empty token still counts as not logged in.
        assertFalse(activity.IsUserLoggedIn());

        OneSDK.getInstance().signIn(user("u1", "t1"));
        activity.OneSDKLogin();
        activity.GetUserInfo();
        assertTrue(activity.IsUserLoggedIn());
        assertEquals("u1", activity.GetUserUID());
        assertEquals("t1", activity.GetUserToken());
        // GetLogInfo starts with uid and token; entries 2 to 5 are the channel values checked in
        // channelGettersAnswerFromTheSdkSettings.
        assertEquals(Arrays.asList("u1", "t1"), Arrays.asList(activity.GetLogInfo()).subList(0, 2));

        // upgradeUser updates the static mUid at once, but GetUserUID keeps answering u1 until
        // OneSDKSwitchUser applies the new user.
        OneSDK.getInstance().upgradeUser(user("u2", "t2"));
        assertEquals("u2", PluginActivity.mUid);
        assertEquals("u1", activity.GetUserUID());

        activity.OneSDKSwitchUser();
        assertEquals("u2", activity.GetUserUID());
        activity.OneSDKLogout();
        assertFalse(activity.IsUserLoggedIn());
        // Logout leaves the static token as an empty string, not null.
        assertEquals("", PluginActivity.token);
        // Unity hears the first failure, four OnLogIn messages from the later steps, and one
        // OnLogOut.
        assertEquals(Arrays.asList("PluginActivity.OnLoginFail(no account signed in)", "PluginActivity.OnLogIn()",
                "PluginActivity.OnLogIn()", "PluginActivity.OnLogIn()", "PluginActivity.OnLogIn()",
                "PluginActivity.OnLogOut()"), log("Unity"));
    }

    @Test
    public void channelGettersAnswerFromTheSdkSettings() throws Exception {
        Properties settings = new Properties();
        // The settings are read from onesdk.properties beside the OneSDK class, so the test
        // follows whatever values that file holds.
        try (InputStream in = OneSDK.class.getResourceAsStream("onesdk.properties")) {
            settings.load(in);
        }
        assertEquals(settings.getProperty("global_game_id"), activity.GetChannelInfo_globalGameID());
        assertEquals(settings.getProperty("global_channel_id"), activity.GetChannelInfo_globalChannelId());
        assertEquals(settings.getProperty("global_channel_name"), activity.GetChannelInfo_globalChannelName());
        assertEquals(settings.getProperty("brand_id"), activity.GetChannelInfo_brandId());
        assertEquals(settings.getProperty("area_id"), activity.GetChannelInfo_areaId());
        assertEquals(settings.getProperty("sdk_version_name"), activity.GetChannelInfo_sdkVersionName());
        // The AD channel getter answers with the ad_info setting.
        assertEquals(settings.getProperty("ad_info"), activity.GetADChanelId());
        assertEquals(Arrays.asList(settings.getProperty("global_game_id"), settings.getProperty("global_channel_id"),
                settings.getProperty("brand_id"), settings.getProperty("area_id")),
                Arrays.asList(activity.GetLogInfo()).subList(2, 6));
    }

    @Test
    public void payIsUnpaidUntilTheTestAllowsIt() {
        // Until allowPayment(true), OneSDK leaves the order unpaid and Unity gets OnPayFailed;
        // after it, the same order gives OnPaySuccess, whose message ends with trade number T9.
        activity.payTest("gem", "p1", "600", "T9", "cp1", "CNY", "ext", "wx");
        OneSDK.getInstance().allowPayment(true);
        activity.payTest("gem", "p1", "600", "T9", "cp1", "CNY", "ext", "wx");
        List<String> unity = log("Unity");
        assertTrue(unity.get(0), unity.get(0).startsWith("PluginActivity.OnPayFailed(") && unity.get(0).contains("unpaid"));
        assertTrue(unity.get(1), unity.get(1).startsWith("PluginActivity.OnPaySuccess(") && unity.get(1).endsWith("=T9\nbs_trade_no=T9)"));
        // The amount must parse as an integer: "6.5" makes payTest throw NumberFormatException to
        // its caller.
        assertThrows(NumberFormatException.class, () -> activity.payTest("gem", "p1", "6.5", "T9", "cp1", "CNY", "ext", "wx"));
    }

    @Test
    public void accountServicesAnswerUnity() {
        // Only the last data, enabled "true" with a voucher_no, reaches Unity as OnAccountClosed;
        // no data, enabled "false", or a missing voucher_no send nothing.
        activity.CloseAccount();
        OneSDKAccountMrgExt.getInstance().setCloseAccountData("{\"enabled\":\"false\",\"voucher_no\":\"v\"}");
        activity.CloseAccount();
        OneSDKAccountMrgExt.getInstance().setCloseAccountData("{\"enabled\":\"true\"}");
        activity.CloseAccount();
        OneSDKAccountMrgExt.getInstance().setCloseAccountData("{\"enabled\":\"true\",\"voucher_no\":\"v\"}");
        activity.CloseAccount();

        HashMap<String, String> params = new HashMap<>();
        params.put("role", "r1");
        // The params map reaches Unity as a JSON object.
        activity.ShowCustomerService(true, params, false);
        OneSDKAccountMrgExt.getInstance().setUnreadCount(3);
        // The unread count set on OneSDKAccountMrgExt returns to Unity as the polling count.
        activity.UpdateUnReadMessagePolling("a", "z", "u");
        activity.QuitSDK();
        assertEquals(Arrays.asList("PluginActivity.OnAccountClosed()",
                "PluginActivity.OnGetCustomerServerInfoSuccess({\"role\":\"r1\"})",
                "PluginActivity.OnGetMessagePollingCountSuccess(3)", "PluginActivity.ShowQuitGame()"), log("Unity"));
    }

    @Test
    public void gameCallsReachOneSdkWithTheirArguments() {
        activity.CreateCharacter("u1", "hero");
        activity.notifyZone("s1", "r1");
        HashMap<String, Object> params = new HashMap<>();
        params.put("level", 3);
        activity.SDKUploadEvent("level_up", params);
        activity.ShowUserProtocol(1);
        activity.ShowPrivacyProtocol(0);
        activity.OpenArchiveManager("g1", "https://certify", 42L);
        // OneSDK gets each id and name twice, as in createRole u1 u1 hero hero, and trackEvent
        // gets the fixed values DEFAULT and game plus an empty argument, shown by the double
        // space.
        assertEquals(Arrays.asList("createRole u1 u1 hero hero", "notifyZone s1 s1 r1 r1",
                "trackEvent DEFAULT level_up game  {level=3}", "showUserProtocol 1", "showPrivacyProtocol 0",
                "openArchiveManager g1 https://certify 42"), log("OneSDK"));
        // The FFFFFFFF diagnostics list each event param with its types, showing that the value 3
        // stays an Integer.
        assertTrue(log("FFFFFFFF").contains("  [0] key='level' (type: java.lang.String), value='3' (type: java.lang.Integer)"));
    }

    @Test
    public void runOnMainThreadFindsMethodsByBoxedAndExactTypes() {
        // RunOnMainThread finds the target method by name and by the runtime types of the
        // arguments, with a boxed value also matching its primitive.
        activity.RunOnMainThread("ShowToast", new Object[]{"hi"});
        activity.RunOnMainThread("ShowUserProtocol", new Object[]{2});
        activity.RunOnMainThread("SDKUploadEvent", new Object[]{"e", new HashMap<String, Object>()});
        // A null argument, and an Integer where OpenArchiveManager takes a long (compare 42L
        // above), find no method, so OneSDK's log holds only the two calls that matched.
        activity.RunOnMainThread("CreateCharacter", new Object[]{"u", null});
        activity.RunOnMainThread("OpenArchiveManager", new Object[]{"g", "c", 1});
        // A null array calls a method with no arguments; LogThread's thread-id line is the third
        // FFFFFFFF entry.
        activity.RunOnMainThread("LogThread", null);
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("showUserProtocol 2", "trackEvent DEFAULT e game  {}"), log("OneSDK"));
        assertTrue(log("FFFFFFFF").get(2).startsWith("当前线程 ID: "));
    }

    @Test
    public void buildIdCrashAndForceKill() {
        // The build id has the form Sys:...|Build:....
        assertTrue(activity.getBuildId().matches("Sys:.*\\|Build:.*"));
        // CrashTest ends in a NullPointerException that reaches the caller.
        assertThrows(NullPointerException.class, activity::CrashTest);
        activity.ForceKillAndroid();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatEntriesFinish() {
        // Both WX entry activities finish during setup when started with no intent data.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().isFinishing());
    }
}
