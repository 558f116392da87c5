/*
 * Robolectric tests of NetworkUtils against a local MockWebServer. They check the request sent,
 * the parsed response, the report line logged under AiHelpManager, and that async callbacks land
 * on the main looper. Each test gets a fresh server on a free loopback port.
 */
package com.base.aihelp.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric supplies the main Looper and the ShadowLog that the tests read.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    private MockWebServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the OS pick a free port; base carries whichever port was chosen.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        base = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Throws if nothing was logged under the tag, which fails the test.
     */
    private static String lastReport() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AiHelpManager");
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void syncGetSendsQueryAndHeadersAndReadsData() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"id\":5}}"));
        NetworkResponse response = NetworkUtils.get(base + "/info",
                Collections.singletonMap("q", "a b"), Collections.singletonMap("X-Token", "t1"));

        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        // The space in the query value is encoded as +.
        assertEquals("/info?q=a+b", request.getPath());
        assertEquals("t1", request.getHeader("X-Token"));
        assertTrue(response.isSuccessful());
        assertEquals(200, response.getStatusCode());
        assertEquals(5, response.parseBusinessData().getInt("id"));
        String report = lastReport();
        // Duration varies per run, so only the text before and after it is compared.
        assertTrue(report, report.startsWith("report aihelp.network.result {url=" + base + "/info, code=200, duration=")
                && report.endsWith(", success=true}"));
    }

    @Test
    public void syncPostSendsJsonAndHttpErrorFails() throws Exception {
        // A 500 with a JSON body checks that an HTTP error still counts as a failure.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("{\"data\":{}}"));
        NetworkResponse response = NetworkUtils.post(base + "/save", "{\"k\":1}");

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("application/json", request.getHeader("Content-Type"));
        assertEquals("{\"k\":1}", request.getBody().readUtf8());
        assertFalse(response.isSuccessful());
        assertEquals(500, response.getStatusCode());
        // The served body has no trailing newline, so the expected one comes from how NetworkUtils
        // reads the body.
        assertEquals("{\"data\":{}}\n", response.getResponseBody());
        assertNotNull(response.getException());
        // No business data is returned for a failed response even though the body has a data
        // field.
        assertNull(response.parseBusinessData());
        assertTrue(lastReport(), lastReport().contains("code=500") && lastReport().contains("success=false"));
    }

    @Test
    public void asyncCallbacksRunOnMainThread() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // A thread-safe list, since a callback that ran off the main looper would add to it from a
        // worker thread.
        List<Object> results = new CopyOnWriteArrayList<>();
        NetworkCallback callback = new NetworkCallback() {
            @Override
            public void onFailure(NetworkResponse response) {
                // Off the main thread the marker string is stored instead, so the later cast or
                // equality check fails.
                results.add(Looper.myLooper() == Looper.getMainLooper() ? response : "off main");
            }

            @Override
            public void onSuccess(NetworkResponse response) {
                results.add(Looper.myLooper() == Looper.getMainLooper() ? response.getResponseBody() : "off main");
            }
        };
        NetworkUtils.getAsync(base + "/a", callback);
        awaitResults(results, 1);
        assertEquals("ok\n", results.get(0));

        // A refused connection fails without a status.
        server.shutdown();
        NetworkUtils.postAsync(base + "/b", "{}", callback);
        awaitResults(results, 2);
        NetworkResponse failed = (NetworkResponse) results.get(1);
        // Status 0 means no HTTP response arrived, and the config still records the requested URL.
        assertEquals(0, failed.getStatusCode());
        assertNotNull(failed.getException());
        assertEquals(base + "/b", failed.getNetworkConfig().getUrl());
    }

    private static void awaitResults(List<Object> results, int count) throws InterruptedException {
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper each time so
        // callbacks posted to it run.
        for (int i = 0; i < 500 && results.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, results.size());
    }
}
