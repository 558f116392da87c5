/*
 * Tests BgcPluginManager's recorders. proxyRecorder writes one BgcPlugin log line per plugin
 * event, passes the event on to each added Recorder and keeps the set of loaded plugins.
 * subscriptionRecorder forwards events to the PluginCallbacks subscribed under a plugin's name and
 * replays earlier events to late subscribers. Recorders and callbacks are dynamic proxies that
 * note each call in a list, and log lines are read back through ShadowLog.
 */
package com.base.bgcplugin.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.base.bgcplugin.BgcPluginManager;
import com.base.bgcplugin.PluginCallback;
import com.base.bgcplugin.exception.PluginException;
import com.base.bgcplugin.pkg.Plugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecorderTest {
    private BgcPluginManager manager;

    @Before
    public void setUp() {
        // Clears the singleton, so getInstance builds a fresh manager with no recorders, loaded
        // plugins or event history left from an earlier test.
        BgcPluginManager.instance = null;
        manager = BgcPluginManager.getInstance();
    }

    /**
     * A bare Plugin with only a name and a version.
     */
    static Plugin plugin(final String name, final String version) {
        return new Plugin() {
            @Override
            public String pluginName() {
                return name;
            }

            @Override
            public String pluginVersion() {
                return version;
            }
        };
    }

    /** A Recorder or PluginCallback that notes "method" or "method:pluginName" of each call. */
    @SuppressWarnings("unchecked")
    static <T> T recording(Class<T> type, final List<String> calls) {
        // Object methods are answered by identity, so a proxy can be found again in a collection,
        // for example on unsubscribe. Every other call is recorded and answered with null.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
            }
            // For example, loadPluginSuccess(demo) is recorded as "loadPluginSuccess:demo", and
            // finish() with no arguments as "finish".
            calls.add(args != null && args[0] instanceof Plugin
                    ? method.getName() + ":" + ((Plugin) args[0]).pluginName() : method.getName());
            return null;
        });
    }

    /**
     * Messages logged under the BgcPlugin tag, oldest first.
     */
    private static List<String> logs() {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BgcPlugin")) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    @Test
    public void proxyLogsFirstThenKeepsStateWithTimings() {
        final List<Integer> logsSeen = new ArrayList<>();
        // At each recorded call, notes how many log lines already exist, which shows whether the
        // event was logged before this recorder heard it.
        Recorder late = recording(Recorder.class, new ArrayList<String>() {
            @Override
            public boolean add(String call) {
                logsSeen.add(logs().size());
                return super.add(call);
            }
        });
        manager.proxyRecorder.addRecorder(late);
        // The second add of the same recorder must not make it hear events twice.
        manager.proxyRecorder.addRecorder(late);
        Plugin demo = plugin("demo", "12");

        // resolvePlugins writes the first log line and starts the time that hasCost later reports.
        manager.proxyRecorder.resolvePlugins(new ArrayList<>(Arrays.asList(demo)));
        // Robolectric's SystemClock.sleep moves the fake clock by exactly 350 ms, so the reported
        // cost is exactly 350.
        SystemClock.sleep(350);
        manager.proxyRecorder.loadPluginSuccess(demo);
        assertEquals("tag: BgcPlugin ,msg: load 'demo' success, hasCost:350", logs().get(1));
        // the log line of each event is written before the next recorder hears it, and once
        assertEquals(Arrays.asList(1, 2), logsSeen);
        // loadPluginSuccess also records the plugin as loaded, and it can be looked up by name.
        assertTrue(manager.checkLoaded("demo"));
        assertSame(demo, manager.getLoaded("demo"));

        // Uninstalling for an exception drops the plugin from the loaded set. Its log line repeats
        // the 350 ms cost and continues on a second line.
        manager.proxyRecorder.unInstallPlugin(demo, new PluginException("gone"));
        assertFalse(manager.checkLoaded("demo"));
        assertTrue(logs().get(2).startsWith("tag: BgcPlugin ,msg: uninstall 'demo' for exception, hasCost:350\n"));
    }

    @Test
    public void subscribersHearTheirPluginAndLateOnesGetTheReplay() {
        Recorder recorder = manager.proxyRecorder;
        SubscriptionRecorder subscriptions = manager.subscriptionRecorder;
        Plugin demo = plugin("demo", "1");
        List<String> early = new ArrayList<>();
        PluginCallback earlyCb = recording(PluginCallback.class, early);
        // Subscribing before any event replays nothing.
        subscriptions.subscribe("demo", earlyCb);
        assertTrue(early.isEmpty());

        // pullConfig reaches subscribers as start and finish as finish. The other plugin's load
        // and recordErr are not passed to demo's subscriber.
        recorder.pullConfig();
        recorder.loadPluginSuccess(demo);
        recorder.loadPluginSuccess(plugin("other", "1"));
        recorder.recordErr(new RuntimeException());
        recorder.finish();
        assertEquals(Arrays.asList("start", "loadPluginSuccess:demo", "finish"), early);

        List<String> late = new ArrayList<>();
        PluginCallback lateCb = recording(PluginCallback.class, late);
        // A late subscriber is replayed demo's history in order. The repeated subscribe neither
        // replays again nor adds a second copy, so the list keeps three entries.
        subscriptions.subscribe("demo", lateCb);
        subscriptions.subscribe("demo", lateCb);
        assertEquals(Arrays.asList("start", "loadPluginSuccess:demo", "finish"), late);

        // After unsubscribing, earlyCb hears nothing more, while lateCb gets the new event as its
        // fourth entry.
        subscriptions.unsubscribe("demo", earlyCb);
        recorder.startLoadPlugin(demo);
        assertEquals(3, early.size());
        assertEquals("startLoadPlugin:demo", late.get(3));

        // a subscriber that leaves while it hears an event: the one after it still hears that event
        subscriptions.subscribe("demo", (PluginCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{PluginCallback.class}, (proxy, method, args) -> {
                    subscriptions.unsubscribe("demo", (PluginCallback) proxy);
                    return null;
                }));
        // Subscribing lateCb again puts it after the self-removing callback, which is the place
        // where a skipped delivery would show. The re-subscribe replays history, so only the last
        // entry is checked.
        subscriptions.unsubscribe("demo", lateCb);
        subscriptions.subscribe("demo", lateCb);
        recorder.startLoadPlugin(demo);
        assertEquals("startLoadPlugin:demo", late.get(late.size() - 1));
    }
}
