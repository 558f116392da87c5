/*
 * Checks AdsLooper's timing against an activity's foreground state. It runs once on start, then
 * once per interval while the app is in the foreground, and nothing runs in the background. On
 * return it runs at once if a full interval has passed, otherwise it waits out the rest, and after
 * close it never runs again. The Lifecycle follows the activity that the ActivityController
 * drives.
 */
package com.base.ibasetask.looper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.base.ibasetask.Lifecycle;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdsLooperTest {

    /**
     * AdsLooper times its runs with the wall clock and waits with the main looper's clock, so both
     * move on together.
     */
    private static void advance(long ms) throws InterruptedException {
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void runsEveryIntervalPausesInBackgroundAndStopsOnClose() throws Exception {
        Lifecycle lifecycle = new Lifecycle(RuntimeEnvironment.getApplication());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        AtomicInteger runs = new AtomicInteger();
        AdsLooper looper = new AdsLooper(1000, runs::incrementAndGet, lifecycle);

        // start posts the first run to the main looper, and idle runs it.
        looper.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs.get());
        // One interval later comes the second run.
        advance(1000);
        assertEquals(2, runs.get());

        // Nothing runs in the background; coming back after more than an interval runs at once.
        advance(100);
        activity.pause().stop();
        advance(1000);
        assertEquals(2, runs.get());
        // Back after 1100 ms, which is more than the 1000 ms interval, so it runs as soon as the
        // looper idles.
        activity.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, runs.get());

        // Coming back within the interval waits out the rest of it.
        advance(100);
        activity.stop();
        advance(100);
        activity.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, runs.get());
        advance(800);
        assertEquals(4, runs.get());

        // After close, neither a new start nor a background round trip schedules anything, even
        // over a full interval.
        looper.close();
        looper.start();
        activity.stop();
        activity.start();
        advance(1000);
        assertEquals(4, runs.get());
    }
}
