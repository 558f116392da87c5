/*
 * A PluginException with only a message for a signature mismatch, handled like any other load
 * failure.
 */
package com.base.bgcplugin.exception;

/**
 * The plugin apk is not signed with the key the host expects.
 */
public class PluginSignatureException extends PluginException {

    public PluginSignatureException(String message) {
        super(message);
    }
}
