/*
 * Runs HTTP requests with HttpURLConnection, either blocking on the caller's thread or on a shared
 * pool with the result delivered on the Android main thread. The get, post, getAsync and postAsync
 * overloads pass their optional arguments down as null until the fullest overload builds a
 * NetworkConfig. executeSync turns that config into a NetworkResponse, and executeAsync wraps
 * executeSync in a pool task. Helpers append encoded query parameters, decide whether a method
 * carries a body, and read a response stream as UTF-8 text.
 */
package com.base.aihelp.http;

import android.os.Handler;
import android.os.Looper;

import com.base.autopathbase.ChangeQuickRedirect;
import com.gsc.cobbler.patch.PatchProxy;
import com.gsc.cobbler.patch.PatchProxyResult;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络请求工具类，支持GET和POST请求
 */
public class NetworkUtils {
    public static final String TAG = "NetworkUtils";
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * A cached pool creates threads as needed and reuses idle ones, so concurrent async requests
     * do not queue behind each other.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main Looper, so every Runnable posted here, including async callbacks, runs on
     * the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ==================== 同步请求方法 ====================

    /**
     * 执行GET请求
     */
    public static NetworkResponse get(String url) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url}, null, changeQuickRedirect, true, 23, new Class[]{String.class}, NetworkResponse.class);
        if (result.isSupported) {
            return (NetworkResponse) result.result;
        }
        // Delegates with no parameters; the chain ends in the three-argument overload.
        return get(url, null);
    }

    /**
     * 执行GET请求（带参数）
     */
    public static NetworkResponse get(String url, Map<String, String> parameters) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, parameters}, null, changeQuickRedirect, true, 24, new Class[]{String.class, Map.class}, NetworkResponse.class);
        if (result.isSupported) {
            return (NetworkResponse) result.result;
        }
        return get(url, parameters, null);
    }

    /**
     * 执行GET请求（带参数和请求头）
     */
    public static NetworkResponse get(String url, Map<String, String> parameters, Map<String, String> headers) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, parameters, headers}, null, changeQuickRedirect, true, 25, new Class[]{String.class, Map.class, Map.class}, NetworkResponse.class);
        if (result.isSupported) {
            return (NetworkResponse) result.result;
        }
        // Headers and parameters are copied entry by entry into a fresh config; null maps add
        // nothing, and parameters end up in the query string.
        NetworkConfig config = new NetworkConfig(url).method("GET");
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                config.addHeader(header.getKey(), header.getValue());
            }
        }
        if (parameters != null) {
            for (Map.Entry<String, String> param : parameters.entrySet()) {
                config.addParameter(param.getKey(), param.getValue());
            }
        }
        // Runs the request on the calling thread and blocks until it completes or times out.
        return executeSync(config);
    }

    /**
     * 执行POST请求（JSON格式）
     */
    public static NetworkResponse post(String url, String jsonBody) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, jsonBody}, null, changeQuickRedirect, true, 26, new Class[]{String.class, String.class}, NetworkResponse.class);
        if (result.isSupported) {
            return (NetworkResponse) result.result;
        }
        return post(url, jsonBody, null);
    }

    /**
     * 执行POST请求（JSON格式，带请求头）
     */
    public static NetworkResponse post(String url, String jsonBody, Map<String, String> headers) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, jsonBody, headers}, null, changeQuickRedirect, true, 27, new Class[]{String.class, String.class, Map.class}, NetworkResponse.class);
        if (result.isSupported) {
            return (NetworkResponse) result.result;
        }
        // Only the body is set, so the content type stays at the config default of
        // application/json; no query parameters are added for POST here.
        NetworkConfig config = new NetworkConfig(url)
                .method("POST")
                .body(jsonBody);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                config.addHeader(header.getKey(), header.getValue());
            }
        }
        return executeSync(config);
    }

    // ==================== 异步请求方法 ====================

    /**
     * 异步执行GET请求
     */
    public static void getAsync(String url, NetworkCallback callback) {
        if (PatchProxy.proxy(new Object[]{url, callback}, null, changeQuickRedirect, true, 28, new Class[]{String.class, NetworkCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // The async overloads mirror the synchronous ones and end in the four-argument getAsync.
        getAsync(url, null, callback);
    }

    /**
     * 异步执行GET请求（带参数）
     */
    public static void getAsync(String url, Map<String, String> parameters, NetworkCallback callback) {
        if (PatchProxy.proxy(new Object[]{url, parameters, callback}, null, changeQuickRedirect, true, 29, new Class[]{String.class, Map.class, NetworkCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        getAsync(url, parameters, null, callback);
    }

    /**
     * 异步执行GET请求（带参数和请求头）
     */
    public static void getAsync(String url, Map<String, String> parameters, Map<String, String> headers, NetworkCallback callback) {
        if (PatchProxy.proxy(new Object[]{url, parameters, headers, callback}, null, changeQuickRedirect, true, 30, new Class[]{String.class, Map.class, Map.class, NetworkCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Builds the same config as the synchronous GET, then hands it to executeAsync, so this
        // method returns before any network work starts.
        NetworkConfig config = new NetworkConfig(url).method("GET");
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                config.addHeader(header.getKey(), header.getValue());
            }
        }
        if (parameters != null) {
            for (Map.Entry<String, String> param : parameters.entrySet()) {
                config.addParameter(param.getKey(), param.getValue());
            }
        }
        executeAsync(config, callback);
    }

    /**
     * 异步执行POST请求
     */
    public static void postAsync(String url, String jsonBody, NetworkCallback callback) {
        if (PatchProxy.proxy(new Object[]{url, jsonBody, callback}, null, changeQuickRedirect, true, 31, new Class[]{String.class, String.class, NetworkCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        postAsync(url, jsonBody, null, callback);
    }

    /**
     * 异步执行POST请求（带请求头）
     */
    public static void postAsync(String url, String jsonBody, Map<String, String> headers, NetworkCallback callback) {
        if (PatchProxy.proxy(new Object[]{url, jsonBody, headers, callback}, null, changeQuickRedirect, true, 32, new Class[]{String.class, String.class, Map.class, NetworkCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same config as the synchronous post; the callback receives the outcome on the main
        // thread.
        NetworkConfig config = new NetworkConfig(url)
                .method("POST")
                .body(jsonBody);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                config.addHeader(header.getKey(), header.getValue());
            }
        }
        executeAsync(config, callback);
    }

    /**
     * 异步执行请求
     */
    public static void executeAsync(NetworkConfig config, NetworkCallback callback) {
        if (PatchProxy.proxy(new Object[]{config, callback}, null, changeQuickRedirect, true, 34, new Class[]{NetworkConfig.class, NetworkCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // The request runs on a pool thread, and the outer call returns at once.
        executor.execute(() -> {
            if (PatchProxy.proxy(new Object[]{config, callback}, null, changeQuickRedirect, true, 38, new Class[]{NetworkConfig.class, NetworkCallback.class}, Void.TYPE).isSupported) {
                return;
            }
            // executeSync catches exceptions from the request itself and records them in the
            // response. Failures therefore arrive as a response with isSuccessful false rather
            // than as a thrown exception.
            NetworkResponse response = executeSync(config);
            // 在主线程回调结果
            mainHandler.post(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 39, new Class[0], Void.TYPE).isSupported) {
                        return;
                    }
                    // A null callback means the response is dropped. Otherwise exactly one of
                    // onSuccess or onFailure is called, chosen by the 2xx check in executeSync.
                    if (callback != null) {
                        if (response.isSuccessful()) {
                            callback.onSuccess(response);

                        } else {
                            callback.onFailure(response);
                        }
                    }
                }
            });
        });
    }

    // ==================== 内部执行方法 ====================

    /**
     * 同步执行请求
     */
    public static NetworkResponse executeSync(NetworkConfig config) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{config}, null, changeQuickRedirect, true, 33, new Class[]{NetworkConfig.class}, NetworkResponse.class);
        if (result.isSupported) {
            return (NetworkResponse) result.result;
        }
        // Created before connecting and returned on every path, filled in as far as the request
        // got.
        NetworkResponse networkResponse = new NetworkResponse(config);
        HttpURLConnection connection = null;

        try {
            // 构建完整URL（包含GET参数）
            String fullUrl = buildUrlWithParameters(config.getUrl(), config.getParameters());
            // Parameters are appended for every method, not only GET, because
            // buildUrlWithParameters is called unconditionally.
            URL url = new URL(fullUrl);
            connection = (HttpURLConnection) url.openConnection();

            // 设置请求方法
            connection.setRequestMethod(config.getMethod());

            // 设置超时
            connection.setConnectTimeout(config.getConnectTimeout());
            connection.setReadTimeout(config.getReadTimeout());
            connection.setInstanceFollowRedirects(config.isFollowRedirects());

            // 设置请求头
            for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
                // Caller headers are applied first, so the Content-Type set below for a body
                // replaces any Content-Type given here.
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            // 处理POST、PUT或PATCH请求的请求体
            if (needsRequestBody(config.getMethod()) && config.getRequestBody() != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", config.getContentType());
                // try-with-resources closes the writer and stream after flushing, before the
                // response is requested.
                try (OutputStream os = connection.getOutputStream();
                     BufferedWriter writer = new BufferedWriter(
                             new OutputStreamWriter(os, StandardCharsets.UTF_8))) {
                    writer.write(config.getRequestBody());
                    writer.flush();
                }
            }

            // 获取响应
            int statusCode = connection.getResponseCode();
            // getResponseCode sends the request if it is not yet sent and reads the status line;
            // network errors thrown there land in the catch below.
            networkResponse.setStatusCode(statusCode);

            // 获取响应头
            networkResponse.setHeaders(connection.getHeaderFields());

            // 读取响应体
            InputStream inputStream;
            // Only 200 to 299 count as success. For example, 204 succeeds, while 304 or 404 takes
            // the error branch with a RuntimeException naming the code.
            if (statusCode >= 200 && statusCode < 300) {
                inputStream = connection.getInputStream();
                // setSuccess stamps the end time and reports, so the reported duration stops here,
                // before the body is read.
                networkResponse.setSuccess(true);
            } else {
                // The error stream can be null, for example when the server sent no body, and
                // responseBody then stays null.
                inputStream = connection.getErrorStream();
                networkResponse.setException(new RuntimeException("HTTP错误: " + statusCode));
                networkResponse.setSuccess(false);
            }

            if (inputStream != null) {
                String responseBody = readInputStream(inputStream);
                networkResponse.setResponseBody(responseBody);
            }

        } catch (Exception e) {
            // Any failure, including a malformed URL, a timeout or an I/O error while reading,
            // ends here with the exception stored and success false.
            networkResponse.setException(e);
            networkResponse.setSuccess(false);
        } finally {
            if (connection != null) {
                // Disconnect runs on every path, after the body has been read.
                connection.disconnect();
            }
        }

        return networkResponse;
    }

    /**
     * 构建带参数的URL（用于GET请求）
     */
    public static String buildUrlWithParameters(String baseUrl, Map<String, String> parameters) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{baseUrl, parameters}, null, changeQuickRedirect, true, 35, new Class[]{String.class, Map.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Null or empty parameters return the base URL unchanged.
        if (parameters == null || parameters.isEmpty()) {
            return baseUrl;
        }

        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        boolean isFirst = !baseUrl.contains("?");

        // Order follows the map's iteration order; for the HashMap in NetworkConfig that order is
        // unspecified.
        for (Map.Entry<String, String> param : parameters.entrySet()) {
            if (isFirst) {
                urlBuilder.append("?");
                isFirst = false;
            } else {
                urlBuilder.append("&");
            }

            try {
                // Keys and values are form-encoded, so spaces become + and reserved characters
                // become %XX escapes.
                String key = URLEncoder.encode(param.getKey(), "UTF-8");
                urlBuilder.append(key).append("=");
                String value = URLEncoder.encode(param.getValue(), "UTF-8");
                urlBuilder.append(value);
            } catch (UnsupportedEncodingException e) {
                // UTF-8编码不会失败，忽略异常
            }
        }

        return urlBuilder.toString();
    }

    /**
     * 判断HTTP方法是否需要请求体
     */
    public static boolean needsRequestBody(String method) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{method}, null, changeQuickRedirect, true, 37, new Class[]{String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Case-sensitive exact match; a null method gives false.
        return "POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method);
    }

    /**
     * 读取输入流
     */
    public static String readInputStream(InputStream inputStream) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inputStream}, null, changeQuickRedirect, true, 36, new Class[]{InputStream.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        StringBuilder builder = new StringBuilder();
        // Closing the reader also closes the given stream.
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips each line ending and a \n is re-added after every line,
                // including the last. So "a\r\nb" becomes "a\nb\n", and an empty stream gives an
                // empty string.
                builder.append(line).append("\n");
            }
        }
        return builder.toString();
    }
}
