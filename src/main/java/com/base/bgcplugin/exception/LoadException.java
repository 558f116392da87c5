/*
 * Built from either a message or a cause; with only a cause, the message becomes the cause's
 * toString.
 */
package com.base.bgcplugin.exception;

/**
 * Loading a plugin (resources, instrumentation, duplicate package) failed.
 */
public class LoadException extends PluginException {

    public LoadException(String message) {
        super(message);
    }

    public LoadException(Throwable cause) {
        super(cause);
    }
}
