/*
 * Tests two helpers. HandlerCallback passes a Message to a wrapped callback and returns its
 * answer; if the callback throws, it returns false and writes one TaskLoader log line.
 * Utils.readMetaAsString reads an application meta-data value as a string, or the empty string
 * when there is none.
 */
package com.base.ibasetask.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TaskUtilsTest {

    @Test
    public void handlerCallbackReturnsAnswerAndTracksThrow() {
        // The wrapped callback's true is returned unchanged.
        assertTrue(new HandlerCallback(msg -> true).handleMessage(Message.obtain()));

        HandlerCallback throwing = new HandlerCallback(msg -> {
            throw new IllegalStateException("boom");
        });
        // The exception is caught, not rethrown. The log line names the error event and carries
        // the exception's message.
        assertFalse(throwing.handleMessage(Message.obtain()));
        assertEquals(1, ShadowLog.getLogsForTag("TaskLoader").size());
        String line = ShadowLog.getLogsForTag("TaskLoader").get(0).msg;
        assertTrue(line, line.contains("ad_track_handler_callback_error") && line.contains("message=boom"));
    }

    @Test
    public void readMetaAsStringReadsMetaDataOrEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        // With no meta-data bundle, the result is the empty string.
        assertEquals("", Utils.readMetaAsString(app, "channel"));

        Bundle metaData = new Bundle();
        metaData.putInt("channel", 7);
        // Sets meta-data on the package manager's own package info. An int value comes back as its
        // string form "7", and an absent key still gives "".
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals("7", Utils.readMetaAsString(app, "channel"));
        assertEquals("", Utils.readMetaAsString(app, "absent"));
    }
}
