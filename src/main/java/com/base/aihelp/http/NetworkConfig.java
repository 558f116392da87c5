/*
 * Holds the settings for one HTTP request and lets callers chain setters, each of which returns
 * the same object. NetworkUtils.executeSync reads every field back through the getters to
 * configure an HttpURLConnection. NetworkResponse keeps a reference to this config so the URL can
 * be reported. Headers and parameters start as empty HashMaps, so adding a key that is already
 * present replaces its earlier value.
 */
package com.base.aihelp.http;

import com.base.autopathbase.ChangeQuickRedirect;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

import java.util.HashMap;
import java.util.Map;

public class NetworkConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String url;
    /**
     * Defaults to GET. method() upper-cases what it is given, but assigning this public field
     * directly skips that, and NetworkUtils.needsRequestBody matches only upper-case names.
     */
    public String method = "GET";
    public Map<String, String> headers;
    public Map<String, String> parameters;
    public String requestBody;
    /**
     * Sent as the Content-Type header only when a request body is written.
     */
    public String contentType = "application/json";
    /**
     * Timeouts are milliseconds handed straight to HttpURLConnection: 10000 is ten seconds to
     * connect, and 30000 is thirty seconds between reads.
     */
    public int connectTimeout = 10000;
    public int readTimeout = 30000;
    public boolean followRedirects = true;

    public NetworkConfig(String url) {
        this.url = url;
        this.headers = new HashMap<>();
        this.parameters = new HashMap<>();
    }

    public NetworkConfig method(String method) {
        // When PatchProxy reports the call as supported, its result is returned and the setter
        // body below is skipped; the same pattern guards the other patched methods.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{method}, this, changeQuickRedirect, false, 17, new Class[]{String.class}, NetworkConfig.class);
        if (result.isSupported) {
            return (NetworkConfig) result.result;
        }
        // Upper-casing lets "post" match the upper-case checks in NetworkUtils.needsRequestBody.
        this.method = method.toUpperCase();
        return this;
    }

    public NetworkConfig addHeader(String key, String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 18, new Class[]{String.class, String.class}, NetworkConfig.class);
        if (result.isSupported) {
            return (NetworkConfig) result.result;
        }
        this.headers.put(key, value);
        return this;
    }

    public NetworkConfig addParameter(String key, String value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{key, value}, this, changeQuickRedirect, false, 19, new Class[]{String.class, String.class}, NetworkConfig.class);
        if (result.isSupported) {
            return (NetworkConfig) result.result;
        }
        this.parameters.put(key, value);
        return this;
    }

    public NetworkConfig body(String body) {
        this.requestBody = body;
        return this;
    }

    public NetworkConfig contentType(String contentType) {
        this.contentType = contentType;
        return this;
    }

    public NetworkConfig connectTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    public NetworkConfig readTimeout(int timeout) {
        this.readTimeout = timeout;
        return this;
    }

    public NetworkConfig followRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
        return this;
    }

    // Getter方法
    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    /**
     * Returns the live map, so changes made through it alter this config.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    public String getRequestBody() {
        return requestBody;
    }

    public String getContentType() {
        return contentType;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public boolean isFollowRedirects() {
        return followRedirects;
    }
}
