/*
 * Two mutable switches that are false until something assigns them.
 */
package com.base.apm.network;

/**
 * Says which finished requests SkynetInterceptor reports: successful ones, failed ones, or both.
 */
public class NetworkTraceConfig {
    public boolean traceNetSuccessEnable;
    public boolean traceNetFailEnable;
}
