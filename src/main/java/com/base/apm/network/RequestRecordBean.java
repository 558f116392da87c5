/*
 * Plain holder read by ReportHelper through reflection, so every public field added here becomes
 * part of the report line.
 */
package com.base.apm.network;

/**
 * What is recorded about one request. Times are in milliseconds.
 */
public class RequestRecordBean {
    public String url;
    public String method;
    public String host;
    public String path;
    public String query;
    public String requestId;
    public String protocol;
    public String hostIp;
    public String hostName;
    public String canonicalHostName;
    /**
     * Fields never assigned keep Java defaults (null strings, 0 for code and the times, false for
     * the flags), and the report prints them that way.
     */
    public int code;
    public String message;
    public String errorMsg;
    public String requestHeaders;
    public String responseHeaders;
    public boolean isSuccess;
    public boolean isHttps;
    public boolean isRedirect;
    public boolean isConnectFailed;
    public long callStartTime;
    public long responseTime;
    public long totalCost;
    public long dnsCost;
    public long connectCost;
    public long requestHeaderCost;
    public long requestBodyCost;
    public long upCost;
    public long responseHeaderCost;
    public long responseBodyCost;
    public long downCost;
}
