/*
 * Tests DouYinEntryActivity, which receives the DouYin app's reply and hands it to the listener
 * registered in ShareResultManager. Code 20000 becomes success with 200 and 20013 becomes cancel
 * with 201. Any other code becomes a failure that carries the raw code and message. The activity
 * always finishes, and replies of other types, or with no type, reach no listener.
 */
package com.base.socializelib.handler.douyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.base.socializelib.ShareTestSupport;
import com.base.socializelib.config.SharePlatform;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DouYinEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShareTestSupport.Recorder listener = new ShareTestSupport.Recorder();

    @After
    public void tearDown() {
        // ShareResultManager is a singleton, so the registration is cleared to keep it from
        // leaking into the next test.
        ShareResultManager.getInstance().clearShare();
    }

    /** What the Douyin app sends back: starts the caller's entry activity with a response intent. */
    private boolean respond(int type, int errorCode, String errorMsg) {
        // An explicit intent carrying the type, error code and message extras as DouYinOpenApi
        // names them.
        Intent intent = new Intent(app, DouYinEntryActivity.class)
                .putExtra(DouYinOpenApi.EXTRA_TYPE, type)
                .putExtra(DouYinOpenApi.EXTRA_ERROR_CODE, errorCode)
                .putExtra(DouYinOpenApi.EXTRA_ERROR_MSG, errorMsg);
        // isFinishing is read right after create, which shows finish is called within onCreate.
        // Idling afterwards runs any delivery posted to the main looper.
        boolean finishing = Robolectric.buildActivity(DouYinEntryActivity.class, intent).create().get().isFinishing();
        shadowOf(Looper.getMainLooper()).idle();
        return finishing;
    }

    @Test
    public void publishResponseReachesTheListener() {
        // Registers again before every reply, since the contact test shows one registration serves
        // only one reply.
        for (int[] codes : new int[][]{{20000}, {20013}, {-4}}) {
            ShareResultManager.getInstance().setupShare(app, SharePlatform.DOUYIN_PUBLISH, listener);
            assertTrue(respond(DouYinOpenApi.TYPE_SHARE, codes[0], "denied"));
        }
        assertEquals(Arrays.asList("success:DOUYIN_PUBLISH:200", "cancel:DOUYIN_PUBLISH:201",
                "failure:DOUYIN_PUBLISH:-4:denied"), listener.calls);
    }

    @Test
    public void contactResponseReachesTheListenerOnce() {
        ShareResultManager.getInstance().setupShare(app, SharePlatform.DOUYIN_CONTACT, listener);
        // The second reply finds no listener left, so only the first is delivered.
        respond(DouYinOpenApi.TYPE_SHARE_TO_CONTACT, 20000, null);
        respond(DouYinOpenApi.TYPE_SHARE_TO_CONTACT, 20013, null);
        assertEquals(Arrays.asList("success:DOUYIN_CONTACT:200"), listener.calls);
    }

    @Test
    public void otherResponsesAndErrorIntentsOnlyFinish() {
        ShareResultManager.getInstance().setupShare(app, SharePlatform.DOUYIN_PUBLISH, listener);
        // Authorization, open-record and type-0 replies all finish without reaching the registered
        // listener.
        assertTrue(respond(DouYinOpenApi.TYPE_AUTHORIZATION, 0, null));
        assertTrue(respond(DouYinOpenApi.TYPE_OPEN_RECORD, 0, null));
        assertTrue(respond(0, 0, null));
        assertEquals(Arrays.asList(), listener.calls);
    }
}
