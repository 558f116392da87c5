/*
 * Tests PluginLogger, a static front that formats messages and passes them to a replaceable
 * Logger. The default DefaultLoggerImp writes to the Android log under "BgcPlugin" as "tag: X
 * ,msg: Y". The enable flag and the logger are static, so tearDown restores both after each test.
 */
package com.base.bgcplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.base.bgcplugin.log.DefaultLoggerImp;
import com.base.bgcplugin.log.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginLoggerTest {

    @After
    public void tearDown() {
        PluginLogger.setLogEnable(true);
        PluginLogger.setLogger(new DefaultLoggerImp());
    }

    private static List<ShadowLog.LogItem> logs() {
        return ShadowLog.getLogsForTag("BgcPlugin");
    }

    @Test
    public void writesUnderBgcPluginTagAndCanBeSilenced() {
        PluginLogger.d("Net", "ok");
        // Arguments are applied String.format style: "%s took %dms" with "a" and 5 gives "a took
        // 5ms".
        PluginLogger.i("Net", "%s took %dms", "a", 5);
        assertEquals(2, logs().size());
        assertEquals(Log.DEBUG, logs().get(0).type);
        assertEquals("tag: Net ,msg: ok", logs().get(0).msg);
        assertEquals("tag: Net ,msg: a took 5ms", logs().get(1).msg);

        PluginLogger.setLogEnable(false);
        // While disabled, a call returns 0 and writes nothing, so the count stays at two.
        assertEquals(0, PluginLogger.e("Net", "gone"));
        assertEquals(2, logs().size());
    }

    @Test
    public void errorsCarryTheTraceUnlessTheHostIsUnknown() {
        PluginLogger.e("Net", new IllegalStateException("boom"), "failed %d", 3);
        String msg = logs().get(0).msg;
        // The formatted message comes first, then a newline and the stack trace.
        assertTrue(msg.startsWith("tag: Net ,msg: failed 3\njava.lang.IllegalStateException: boom"));

        PluginLogger.w("Net", new RuntimeException(new UnknownHostException("x")));
        // An UnknownHostException anywhere in the cause chain drops the trace. With no message,
        // only the trailing newline remains.
        assertEquals("tag: Net ,msg: \n", logs().get(1).msg);
    }

    @Test
    public void setLoggerSwapsTheOutputAndIgnoresNull() {
        final List<String> calls = new ArrayList<>();
        Logger logger = (Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class[]{Logger.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + ":" + args[0] + ":" + args[1]);
                    // Returns 7 so the test can check that PluginLogger hands back the logger's
                    // result.
                    return 7;
                });
        PluginLogger.setLogger(logger);
        // Null is ignored and the proxy stays in place.
        PluginLogger.setLogger(null);
        assertEquals(7, PluginLogger.v("T", "m"));
        assertEquals("v:T:m", calls.get(0));
        // Nothing reached the Android log while the proxy was set.
        assertFalse(logs().iterator().hasNext());
    }
}
