/*
 * Plugin router whose inject() only counts its calls in the static injected, so a test can check
 * that the router ran and how often.
 */
package com.bgc.plugin.demo;

import com.base.bgcplugin.PluginComponent;

/**
 * The test plugin's router. Dex doesn't load on this host, so the plugin's class loader finds it
 * through its fallback to the host's.
 */
public class RouterInject implements PluginComponent {
    public static int injected;

    @Override
    public void inject() {
        injected++;
    }
}
