/*
 * Single entry point that a plugin class implements for its setup work.
 */
package com.base.bgcplugin;

/**
 * Implemented by each plugin's {@code <package>.RouterInject}; the framework creates it after the
 * plugin's class loader is ready and calls {@link #inject()} once.
 */
public interface PluginComponent {

    void inject();
}
