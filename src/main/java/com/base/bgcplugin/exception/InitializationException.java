/*
 * Takes a message and an optional cause, so the underlying parse error stays reachable through
 * getCause.
 */
package com.base.bgcplugin.exception;

/**
 * A plugin description could not be built from its file.
 */
public class InitializationException extends PluginException {

    public InitializationException(String message) {
        super(message);
    }

    public InitializationException(String message, Throwable cause) {
        super(message, cause);
    }
}
