/*
 * Starts the app from its launcher intent and follows it through SplashActivity to PluginActivity.
 * It then checks that UnityPlayer.currentActivity is the game and that Unity received the SDK-init
 * callback. Log output goes to System.out only while the screens are being set up.
 */
package com.syvoria.uactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The start command: runs the app from its launcher and prints the log. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherStartsTheGameAndUnityHearsSdkInit() {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Splash starts nothing during setup; idling the main looper for one second runs its
        // delayed start of PluginActivity, after which splash finishes.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(PluginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        PluginActivity game = Robolectric.buildActivity(PluginActivity.class, next).setup().get();
        // Setting the stream to null only stops printing; the log entries are still kept for the
        // checks below.
        ShadowLog.stream = null;
        assertSame(game, UnityPlayer.currentActivity);
        // Messages sent to Unity are logged under the Unity tag as object.method(argument); the
        // first is the SDK-init callback sent while the game activity was set up.
        assertEquals("PluginActivity.OnSDKInit()", ShadowLog.getLogsForTag("Unity").get(0).msg);
        assertNotNull(PluginActivity.channelInfo);
    }
}
