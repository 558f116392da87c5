/*
 * Built with a message and an optional cause; BgcPluginManager.start records it and carries on
 * instead of failing.
 */
package com.base.bgcplugin.exception;

/**
 * A framework hook (instrumentation, activity manager, layout inflater, cpu abi) failed.
 */
public class HookException extends PluginException {

    public HookException(String message) {
        super(message);
    }

    public HookException(String message, Throwable cause) {
        super(message, cause);
    }
}
