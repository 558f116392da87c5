/*
 * Set-up shared by the share handler tests. It builds a resumed host activity, a SocializeConfig
 * with an app_id for DOUYIN_PUBLISH and DOUYIN_CONTACT that is also stored on SocializeAPI, and
 * package installs in Robolectric's package manager. It also waits on the main looper for work
 * that finishes on other threads. Recorder turns ShareLisener callbacks into strings, so a test
 * can compare them as one list.
 */
package com.base.socializelib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.interfcace.ShareLisener;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared set-up of the share tests: a host activity, a config, installed apps and a recording listener. */
public final class ShareTestSupport {
    private ShareTestSupport() {
    }

    public static Activity host() {
        // setup drives the activity through create, start and resume, so it can start other
        // activities.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A config with an app_id for both Douyin platforms, also set as SocializeAPI.msocializeconfig. */
    public static SocializeConfig config() {
        SocializeConfig config = new SocializeConfig();
        Map<String, String> devInfo = new HashMap<>();
        // The same map serves both platforms; this app_id is what the launched intent carries as
        // its client key.
        devInfo.put("app_id", "client-key");
        config.getPlatformConfig().addPlatformDevInfo("DOUYIN_PUBLISH", devInfo);
        config.getPlatformConfig().addPlatformDevInfo("DOUYIN_CONTACT", devInfo);
        // Stored statically; each call replaces the config left by an earlier test.
        SocializeAPI.msocializeconfig = config;
        return config;
    }

    public static void install(String packageName) {
        // Only the package name is set.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    public static void installDouYin() {
        install(DouYinOpenApi.DOUYIN_PACKAGE);
    }

    /** Runs the main looper until the condition holds; work-thread steps run meanwhile. */
    public static void await(BooleanSupplier done) {
        // The deadline uses the wall clock, since work-thread steps take real time.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs main-looper messages posted so far, including those that background work posted
            // back.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives background threads real time between checks.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity that the host starts. */
    public static Intent awaitStarted(Activity host) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // intent is returned once. The array lets the lambda hand it out.
        await(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Records each callback as "success|failure|cancel:media:code[:msg]". */
    public static class Recorder implements ShareLisener {
        /**
         * Synchronized, because callbacks can come from a work thread while the test thread reads
         * the list.
         */
        public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

        @Override
        public void onSuccess(String media, int code) {
            calls.add("success:" + media + ":" + code);
        }

        @Override
        public void onFailure(String media, int code, String msg) {
            calls.add("failure:" + media + ":" + code + ":" + msg);
        }

        @Override
        public void onCancel(String media, int code) {
            calls.add("cancel:" + media + ":" + code);
        }

        /**
         * Waits for the first callback and returns it; later callbacks are not awaited.
         */
        public String awaitOne() {
            await(() -> !calls.isEmpty());
            return calls.get(0);
        }
    }
}
