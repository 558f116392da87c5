/*
 * Collects the outcome of one request: status code, headers, body, any exception, and the
 * wall-clock start and end of the call. The start time is taken in the constructor. The end time
 * is taken in setSuccess, which also reports the URL, code, duration and success flag through
 * AiHelpManager.report. NetworkUtils.executeSync therefore creates this object before connecting
 * and calls setSuccess once the status is known. parseBusinessData pulls the "data" object out of
 * a successful JSON body.
 */
package com.base.aihelp.http;

import com.base.aihelp.AiHelpManager;
import com.base.aihelp.utils.MapBuilder;
import com.base.autopathbase.ChangeQuickRedirect;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class NetworkResponse {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int statusCode;
    public String responseBody;
    public Map<String, List<String>> headers;
    public Exception exception;
    public boolean isSuccess;
    public final NetworkConfig networkConfig;
    public long startTime;
    public long endTime;

    public NetworkResponse(NetworkConfig networkConfig) {
        this.headers = new HashMap<>();
        // Timing starts here, so creating the response just before connecting makes the measured
        // span cover the request.
        this.startTime = System.currentTimeMillis();
        this.networkConfig = networkConfig;
    }

    public boolean isSuccessful() {
        return isSuccess;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public Exception getException() {
        return exception;
    }

    public NetworkConfig getNetworkConfig() {
        return networkConfig;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public void setSuccess(boolean success) {
        if (PatchProxy.proxy(new Object[]{new Byte(success ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 20, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // Stamping endTime before reporting makes costTime reflect this moment; each call reports
        // again with a fresh end time.
        this.isSuccess = success;
        this.endTime = System.currentTimeMillis();
        handleReport();
    }

    private void handleReport() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 22, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        try {
            // No config means no URL to report, so nothing is sent.
            if (networkConfig == null) {
                return;
            }
            AiHelpManager.report("aihelp.network.result", MapBuilder.create()
                    .put("url", networkConfig.getUrl())
                    .put("code", String.valueOf(getStatusCode()))
                    .put("duration", String.valueOf(costTime()))
                    .put("success", String.valueOf(isSuccessful()))
                    .build());
        } catch (Throwable e) {
            // Reporting errors are printed and swallowed so that setSuccess never fails because of
            // them.
            e.printStackTrace();
        }
    }

    /**
     * 获取请求耗时
     */
    public long costTime() {
        // Clamped at zero because, before setSuccess runs, endTime is still 0 and the difference
        // is negative. For example, a start of 1000 and an end of 1250 give 250 ms.
        long cost = endTime - startTime;
        return cost > 0 ? cost : 0;
    }

    /**
     * 解析响应体中的data字段为JSONObject
     */
    public JSONObject parseBusinessData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21, new Class[0], JSONObject.class);
        if (result.isSupported) {
            return (JSONObject) result.result;
        }
        try {
            // Returns null for an unsuccessful response, for a body that fails to parse (any error
            // is swallowed), and when "data" is missing or not an object. For example,
            // {"data":{"id":1}} gives {"id":1}, while {"data":5} gives null.
            if (isSuccessful()) {
                JSONObject root = new JSONObject(responseBody);
                return root.optJSONObject("data");
            }
        } catch (Throwable ignored) {}
        return null;
    }
}
