/*
 * Times each request as it passes through the OkHttp interceptor chain and, when the Skynet
 * network plugin's trace config allows, reports a RequestRecordBean. intercept times chain.proceed
 * and then builds either a success record or a failure record. getRecordBean fills the request and
 * connection fields both records share. The report is sent after the response returns, and the
 * response is passed back unchanged.
 */
package com.base.apm.network;

import com.base.apm.Skynet;
import com.base.autopathbase.ChangeQuickRedirect;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

import java.io.IOException;
import java.net.InetAddress;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SkynetInterceptor implements Interceptor {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * chain.connection() is null in an application interceptor. The protocol and address fields
     * are therefore filled only when this runs as a network interceptor.
     */
    private RequestRecordBean getRecordBean(Chain chain) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, 153, new Class[]{Chain.class}, RequestRecordBean.class);
        if (patchProxyResult.isSupported) return (RequestRecordBean) patchProxyResult.result;
        Request request = chain.request();
        RequestRecordBean bean = new RequestRecordBean();
        HttpUrl url = request.url();
        bean.host = url.host();
        bean.path = url.encodedPath();
        bean.method = request.method();
        bean.isHttps = request.isHttps();
        Connection connection = chain.connection();
        if (connection != null) {
            bean.protocol = (connection.protocol() != null ? connection.protocol().toString() : null);
            if (connection.socket() != null) {
                // getHostName and getCanonicalHostName may perform a reverse DNS lookup on the
                // calling thread.
                InetAddress inetAddress = connection.socket().getInetAddress();
                bean.hostIp = (inetAddress != null ? inetAddress.getHostAddress() : null);
                bean.hostName = (inetAddress != null ? inetAddress.getHostName() : null);
                bean.canonicalHostName = (inetAddress != null ? inetAddress.getCanonicalHostName() : null);
            }
        }
        return bean;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{chain}, this, changeQuickRedirect, false, 152, new Class[]{Chain.class}, Response.class);
        if (patchProxyResult.isSupported) {
            return (Response) patchProxyResult.result;
        }
        Request request = chain.request();
        // startMills is taken before proceed, so totalCost covers everything later in the chain.
        // For example, starting at 1000 and returning at 1240 gives 240 ms. If proceed throws, the
        // exception leaves the method and nothing is reported.
        long startMills = System.currentTimeMillis();
        Response response = chain.proceed(request);
        if (Skynet.isInstalled()) {
            NetworkPlugin plugin = Skynet.with().getPluginByClass(NetworkPlugin.class);
            if (plugin != null && plugin.getNetworkTraceConfig() != null) {
                NetworkTraceConfig config = plugin.getNetworkTraceConfig();
                // With traceNetSuccessEnable off, a successful response fails both tests and is
                // not reported. A failure is reported only when traceNetFailEnable is on.
                if (config.traceNetSuccessEnable && response != null && response.isSuccessful()) {
                    RequestRecordBean bean = getRecordBean(chain);
                    bean.isSuccess = true;
                    bean.isRedirect = response.isRedirect();
                    bean.totalCost = System.currentTimeMillis() - startMills;
                    ReportHelper.report(bean);
                } else if (config.traceNetFailEnable && (response == null || !response.isSuccessful())) {
                    RequestRecordBean bean = getRecordBean(chain);
                    bean.isSuccess = false;
                    bean.query = request.url().encodedQuery();
                    Headers headers = request.headers();
                    if (headers != null) bean.requestHeaders = headers.toString();
                    if (response != null) {
                        bean.code = response.code();
                        bean.message = response.message();
                        bean.isRedirect = response.isRedirect();
                        // The failure record takes its protocol from the response, replacing any
                        // value getRecordBean read from the connection.
                        bean.protocol = response.protocol().toString();
                        headers = response.headers();
                        if (headers != null) bean.responseHeaders = headers.toString();
                    } else {
                        // -1 marks a failure record that has no response at all.
                        bean.code = -1;
                    }
                    bean.totalCost = System.currentTimeMillis() - startMills;
                    ReportHelper.report(bean);
                }
            }
        }
        return response;
    }

}
