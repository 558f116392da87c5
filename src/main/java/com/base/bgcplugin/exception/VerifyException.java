/*
 * Takes either a message or an underlying cause; the cause form keeps the original error for
 * getCause.
 */
package com.base.bgcplugin.exception;

/**
 * A loaded plugin failed a check of its classes, resources or native code.
 */
public class VerifyException extends PluginException {

    public VerifyException(String message) {
        super(message);
    }

    public VerifyException(Throwable cause) {
        super(cause);
    }
}
