/*
 * Records the timing and outcome of one OkHttp call into a single RequestRecordBean and passes it
 * to ReportHelper when the call ends or fails. OkHttp calls the overrides in lifecycle order:
 * callStart, then the dns, connect, request and response phases, then callEnd or callFailed. Most
 * phase costs use one field twice: the start callback stores the current millisecond clock in it,
 * and the matching end callback replaces it with the elapsed time. An end value is therefore only
 * a duration if its start callback ran first, and the bean belongs to this listener instance, so
 * each call needs its own listener.
 */
package com.base.apm.network;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.gsc.cobbler.patch.PatchProxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.FormBody;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SkynetEventListener extends EventListener {
    public static String TAG = "SkynetEventListener";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Shared by every callback and reported as one record. Between a start callback and its end
     * callback, fields such as dnsCost, connectCost and requestBodyCost hold a clock value rather
     * than a duration.
     */
    public RequestRecordBean recordBean = new RequestRecordBean();

    /**
     * Common tail of callEnd and callFailed, so one report goes out for each call that finishes.
     */
    private void reportResult(Call call) {
        // If the proxy result reports isSupported, the method returns here and records nothing.
        // The same early return opens every non-empty callback in this class.
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 150, new Class[]{Call.class}, Void.TYPE).isSupported) {
            return;
        }
        // callStart leaves url null when reading the request threw, so the URL is read again from
        // the call. A non-empty url set by callStart is kept.
        if (call != null && TextUtils.isEmpty(recordBean.url)) {
            try {
                recordBean.url = call.request().url().url().toString();
            } catch (Exception ex) {
                recordBean.url = null;
            }
        }
        ReportHelper.report(recordBean);
    }

    @Override
    public void callEnd(Call call) {
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 148, new Class[]{Call.class}, Void.TYPE).isSupported) {
            return;
        }
        long end = System.currentTimeMillis();
        // totalCost runs from callStart's timestamp. For example, a call that starts at 10000 and
        // ends at 10350 gives 350 ms.
        recordBean.totalCost = end - recordBean.callStartTime;
        reportResult(call);
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        if (PatchProxy.proxy(new Object[]{call, ioe}, this, changeQuickRedirect, false, 149, new Class[]{Call.class, IOException.class}, Void.TYPE).isSupported) {
            return;
        }
        recordBean.errorMsg = ioe.getMessage();
        long end = System.currentTimeMillis();
        recordBean.totalCost = end - recordBean.callStartTime;
        reportResult(call);
    }

    @Override
    public void callStart(Call call) {
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 133, new Class[]{Call.class}, Void.TYPE).isSupported) {
            return;
        }
        // All four request fields are read inside one try. If any read throws, only url is
        // cleared, and fields that were already set keep their values.
        try {
            recordBean.method = call.request().method();
            recordBean.host = call.request().url().host();
            recordBean.url = call.request().url().url().toString();
            recordBean.path = call.request().url().encodedPath();
        } catch (Exception ex) {
            recordBean.url = null;
        }
        recordBean.callStartTime = (System.currentTimeMillis());
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        if (PatchProxy.proxy(new Object[]{call, inetSocketAddress, proxy, protocol}, this, changeQuickRedirect, false, 137, new Class[]{Call.class, InetSocketAddress.class, Proxy.class, Protocol.class}, Void.TYPE).isSupported) {
            return;
        }
        // connectCost held the connectStart timestamp. For example, a connect that starts at 5000
        // and ends at 5120 leaves 120.
        recordBean.connectCost = (System.currentTimeMillis() - recordBean.connectCost);
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        if (PatchProxy.proxy(new Object[]{call, inetSocketAddress, proxy, protocol, ioe}, this, changeQuickRedirect, false, 138, new Class[]{Call.class, InetSocketAddress.class, Proxy.class, Protocol.class, IOException.class}, Void.TYPE).isSupported) {
            return;
        }
        // A failed attempt still records its elapsed time. isConnectFailed is never reset, so it
        // stays true even if connectStart and connectEnd run again afterwards.
        recordBean.connectCost = (System.currentTimeMillis() - recordBean.connectCost);
        recordBean.isConnectFailed = true;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        if (PatchProxy.proxy(new Object[]{call, inetSocketAddress, proxy}, this, changeQuickRedirect, false, 136, new Class[]{Call.class, InetSocketAddress.class, Proxy.class}, Void.TYPE).isSupported) {
            return;
        }
        recordBean.connectCost = (System.currentTimeMillis());
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        if (PatchProxy.proxy(new Object[]{call, connection}, this, changeQuickRedirect, false, 139, new Class[]{Call.class, Connection.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the protocol is taken from the acquired connection. With a null connection,
        // protocol keeps its previous value.
        if (connection != null) {
            recordBean.protocol = (connection.protocol() != null ? connection.protocol().toString() : null);
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        if (PatchProxy.proxy(new Object[]{call, domainName, inetAddressList}, this, changeQuickRedirect, false, 135, new Class[]{Call.class, String.class, List.class}, Void.TYPE).isSupported) {
            return;
        }
        // dnsCost held the dnsStart timestamp, so it now holds the lookup time in milliseconds.
        recordBean.dnsCost = (System.currentTimeMillis() - recordBean.dnsCost);
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        if (PatchProxy.proxy(new Object[]{call, domainName}, this, changeQuickRedirect, false, 134, new Class[]{Call.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        recordBean.dnsCost = (System.currentTimeMillis());
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        if (PatchProxy.proxy(new Object[]{call, new Long(byteCount)}, this, changeQuickRedirect, false, 143, new Class[]{Call.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The body time is added to upCost, which requestHeadersEnd set to the header time. For
        // example, 5 ms of headers and 25 ms of body give upCost 30. With no request body this
        // never runs, and upCost stays the header time.
        recordBean.requestBodyCost = (System.currentTimeMillis() - recordBean.requestBodyCost);
        recordBean.upCost += recordBean.requestBodyCost;
    }

    @Override
    public void requestBodyStart(Call call) {
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 142, new Class[]{Call.class}, Void.TYPE).isSupported) {
            return;
        }
        recordBean.requestBodyCost = System.currentTimeMillis();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        if (PatchProxy.proxy(new Object[]{call, request}, this, changeQuickRedirect, false, 141, new Class[]{Call.class, Request.class}, Void.TYPE).isSupported) {
            return;
        }
        // Turns the start timestamp into the header-writing time and resets upCost to that
        // duration, replacing the timestamp requestHeadersStart put there.
        recordBean.requestHeaderCost = (System.currentTimeMillis() - recordBean.requestHeaderCost);
        recordBean.upCost = recordBean.requestHeaderCost;
        try {
            // The request id is looked up in this order and the first non-empty hit wins: the
            // X-Game-Request-Id header; then, for POST, a request_id or requestId form field;
            // otherwise the requestId and then request_id query parameters. Multipart and other
            // POST bodies yield no id.
            if (call.request() != null && call.request().headers() != null) {
                recordBean.requestId = call.request().header("X-Game-Request-Id");
            }
            if (TextUtils.isEmpty(recordBean.requestId)) {
                if (request.method().equalsIgnoreCase("POST")) {
                    RequestBody body = request.body();
                    if (body instanceof FormBody) {
                        FormBody fb = (FormBody) body;
                        if (fb != null) {
                            // Names are compared in their encoded form, and the value is stored
                            // still encoded. The loop stops at the first matching field.
                            for (int i = 0; i < fb.size(); ++i) {
                                if ("request_id".equals(fb.encodedName(i)) || "requestId".equals(fb.encodedName(i))) {
                                    recordBean.requestId = fb.encodedValue(i);
                                    break;
                                }
                            }
                        }
                    } else if (body instanceof MultipartBody) {
                    } else {
                    }
                } else {
                    HttpUrl url = request.url();
                    recordBean.requestId = url.queryParameter("requestId");
                    if (TextUtils.isEmpty(recordBean.requestId)) {
                        recordBean.requestId = url.queryParameter("request_id");
                    }
                }
            }
        } catch (Exception ex) {
            // A failed lookup is printed and swallowed, so the error does not propagate out of
            // this callback.
            ex.printStackTrace();
        }
    }

    @Override
    public void requestHeadersStart(Call call) {
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 140, new Class[]{Call.class}, Void.TYPE).isSupported) {
            return;
        }
        recordBean.requestHeaderCost = (System.currentTimeMillis());
        recordBean.upCost = recordBean.requestHeaderCost;
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        if (PatchProxy.proxy(new Object[]{call, new Long(byteCount)}, this, changeQuickRedirect, false, 147, new Class[]{Call.class, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // downCost was set at responseHeadersStart, so it spans header and body download together.
        // For example, headers start at 8000 and the body runs from 8010 to 8060: responseBodyCost
        // is 50 and downCost is 60.
        long end = System.currentTimeMillis();
        recordBean.responseBodyCost = (end - recordBean.responseBodyCost);
        //融合下载总时间
        recordBean.downCost = (end - recordBean.downCost);
    }

    @Override
    public void responseBodyStart(Call call) {
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 146, new Class[]{Call.class}, Void.TYPE).isSupported) {
            return;
        }
        recordBean.responseBodyCost = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        if (PatchProxy.proxy(new Object[]{call, response}, this, changeQuickRedirect, false, 145, new Class[]{Call.class, Response.class}, Void.TYPE).isSupported) {
            return;
        }
        recordBean.responseHeaderCost = System.currentTimeMillis() - recordBean.responseHeaderCost;
        // isSuccess follows isSuccessful, which is true only for codes 200 to 299.
        recordBean.isSuccess = response.isSuccessful();
        recordBean.isHttps = response.request() != null ? response.request().isHttps() : false;
        // Code, message, query and both header dumps are captured only for unsuccessful responses.
        // For a successful response these fields stay at their defaults.
        if (!recordBean.isSuccess) {
            recordBean.code = response.code();
            recordBean.message = response.message();
            Request request = response.request();
            if (request != null) {
                HttpUrl httpUrl = request.url();
                recordBean.query = (httpUrl != null ? httpUrl.encodedQuery() : null);
                recordBean.requestHeaders = (request.headers() != null ? request.headers().toString() : null);
            }
            recordBean.responseHeaders = (response.headers() != null ? response.headers().toString() : null);
        }
        recordBean.isRedirect = response.isRedirect();
    }

    @Override
    public void responseHeadersStart(Call call) {
        if (PatchProxy.proxy(new Object[]{call}, this, changeQuickRedirect, false, 144, new Class[]{Call.class}, Void.TYPE).isSupported) {
            return;
        }
        // responseTime keeps the raw start timestamp. responseHeaderCost and downCost start from
        // the same value and are later turned into durations.
        recordBean.responseTime = (System.currentTimeMillis());
        recordBean.responseHeaderCost = (recordBean.responseTime);
        recordBean.downCost = recordBean.responseTime;
    }

    /**
     * No separate TLS time is kept. The handshake falls inside the connectStart to connectEnd
     * span.
     */
    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
    }

    @Override
    public void secureConnectStart(Call call) {
    }

}
