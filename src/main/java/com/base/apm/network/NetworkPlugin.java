/*
 * Carries a NetworkTraceConfig so it can be found through Skynet.getPluginByClass; the reference
 * is fixed at construction, but the config's flags stay mutable.
 */
package com.base.apm.network;

/**
 * The Skynet plug-in for network tracing; it holds the config that SkynetInterceptor follows.
 */
public class NetworkPlugin {
    public final NetworkTraceConfig networkTraceConfig;

    public NetworkPlugin(NetworkTraceConfig networkTraceConfig) {
        this.networkTraceConfig = networkTraceConfig;
    }

    public NetworkTraceConfig getNetworkTraceConfig() {
        return networkTraceConfig;
    }
}
