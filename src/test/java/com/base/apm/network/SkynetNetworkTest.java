/*
 * Checks that OkHttp calls produce exactly one log line per call under the "ReportHelper" tag,
 * first through SkynetEventListenerFactory and then through SkynetInterceptor gated by a
 * NetworkTraceConfig. Each test runs against a MockWebServer on loopback, started in setUp and
 * shut down in tearDown, whose queued responses are handed out in the order the calls consume
 * them. Reports are read back from Robolectric's ShadowLog and split into " name=value" fields by
 * a regex. The call helper counts reports before and after each request, so each check sees only
 * the report that its own request produced.
 */
package com.base.apm.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.base.apm.Skynet;

import java.io.IOException;
import java.net.InetAddress;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SkynetNetworkTest {

    private MockWebServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Built after start because the port is known only once the server is listening.
        base = "http://127.0.0.1:" + server.getPort();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * ShadowLog keeps every line for the whole test, so callers compare sizes before and after a
     * call rather than reading absolute positions.
     */
    private static List<ShadowLog.LogItem> reports() {
        return ShadowLog.getLogsForTag("ReportHelper");
    }

    private static String field(String report, String name) {
        Matcher m = Pattern.compile(" " + name + "=([^ ]*)").matcher(report);
        // A missing field fails the test, with the whole report as the message.
        assertTrue(report, m.find());
        return m.group(1);
    }

    /**
     * Runs the request, reads the body and returns the report it caused.
     */
    private static String call(OkHttpClient client, Request request) throws IOException {
        int before = reports().size();
        // The body is read and the response closed before counting, so a report emitted at the end
        // of the call is already in the log.
        try (Response response = client.newCall(request).execute()) {
            response.body().string();
        }
        assertEquals(before + 1, reports().size());
        // The entry at the old size is the first one added, which is the report for this request.
        return reports().get(before).msg;
    }

    @Test
    public void eventListenerReportsEachCallWithRequestId() throws Exception {
        OkHttpClient client = new OkHttpClient.Builder().eventListenerFactory(new SkynetEventListenerFactory()).build();
        // Four "ok" bodies serve the four successful calls that follow. The 404 serves the fifth
        // call, to /missing.
        for (int i = 0; i < 4; i++) server.enqueue(new MockResponse().setBody("ok"));
        server.enqueue(new MockResponse().setResponseCode(404).setStatus("HTTP/1.1 404 Gone"));

        // The header value "h" is expected over the query's "q", so the X-Game-Request-Id header
        // outranks the query.
        String report = call(client, new Request.Builder().url(base + "/a/b?requestId=q")
                .header("X-Game-Request-Id", "h").build());
        assertEquals("GET", field(report, "method"));
        assertEquals("127.0.0.1", field(report, "host"));
        assertEquals("/a/b", field(report, "path"));
        assertEquals("h", field(report, "requestId"));
        assertEquals("true", field(report, "isSuccess"));
        long total = Long.parseLong(field(report, "totalCost"));
        long down = Long.parseLong(field(report, "downCost"));
        // Total time must cover the download time, neither may be negative, and 10000 is only a
        // loose ceiling.
        assertTrue(report, total >= down && down >= 0 && total < 10000);

        // The form carries both request_id and requestId. The expected "f1" shows that the form's
        // request_id wins over the form's requestId and over the query's "q".
        FormBody form = new FormBody.Builder().add("a", "1").add("request_id", "f1").add("requestId", "f2").build();
        report = call(client, new Request.Builder().url(base + "/p?requestId=q").post(form).build());
        assertEquals("POST", field(report, "method"));
        assertEquals("f1", field(report, "requestId"));
        // In the query alone, requestId ("q") is taken before request_id ("r"). The next line
        // shows request_id is used when it is the only one present.
        assertEquals("q", field(call(client, new Request.Builder().url(base + "/g?requestId=q&request_id=r").build()), "requestId"));
        assertEquals("r", field(call(client, new Request.Builder().url(base + "/g?request_id=r").build()), "requestId"));

        report = call(client, new Request.Builder().url(base + "/missing?x=1").build());
        assertEquals("false", field(report, "isSuccess"));
        assertEquals("404", field(report, "code"));
        // The query is reported without its leading "?".
        assertEquals("x=1", field(report, "query"));

        // With the server gone the connection fails, and the listener must still report the call
        // with a real errorMsg rather than the text "null".
        server.shutdown();
        int before = reports().size();
        try {
            client.newCall(new Request.Builder().url(base + "/down").build()).execute();
            // Reached only if execute returned instead of throwing.
            fail();
        } catch (IOException expected) {
        }
        assertEquals(before + 1, reports().size());
        assertEquals("/down", field(reports().get(before).msg, "path"));
        assertTrue(reports().get(before).msg, !field(reports().get(before).msg, "errorMsg").equals("null"));
    }

    @Test
    public void interceptorReportsAsTraceConfigAllows() throws Exception {
        // Only the network interceptor is installed here, with no event listener factory.
        OkHttpClient client = new OkHttpClient.Builder().addNetworkInterceptor(new SkynetInterceptor()).build();
        Request ok = new Request.Builder().url(base + "/ok").build();
        Request bad = new Request.Builder().url(base + "/bad?x=1").build();
        // Alternating ok and 500 responses match the calls below, which alternate between the ok
        // and bad requests.
        for (int i = 0; i < 5; i++) {
            server.enqueue(new MockResponse().setBody("ok"));
            server.enqueue(new MockResponse().setResponseCode(500));
        }

        // Before Skynet.install no report is written, even for a success.
        client.newCall(ok).execute().close();
        assertEquals(0, reports().size());

        NetworkTraceConfig config = new NetworkTraceConfig();
        Skynet.install(new NetworkPlugin(config));
        client.newCall(bad).execute().close();
        // With a default config, failures are not reported.
        assertEquals(0, reports().size());

        // The test changes fields on the same config object after install and expects the next
        // call to follow them.
        config.traceNetSuccessEnable = true;
        String report = call(client, ok);
        assertEquals("true", field(report, "isSuccess"));
        assertEquals("/ok", field(report, "path"));
        assertEquals("127.0.0.1", field(report, "hostIp"));
        assertEquals("http/1.1", field(report, "protocol"));
        client.newCall(bad).execute().close();
        // Only success tracing is on, so the 500 adds nothing and the count stays at one.
        assertEquals(1, reports().size());

        config.traceNetSuccessEnable = false;
        config.traceNetFailEnable = true;
        client.newCall(ok).execute().close();
        // With only failure tracing on, the successful call is not reported.
        assertEquals(1, reports().size());
        report = call(client, bad);
        assertEquals("false", field(report, "isSuccess"));
        assertEquals("500", field(report, "code"));
        assertEquals("x=1", field(report, "query"));
    }
}
