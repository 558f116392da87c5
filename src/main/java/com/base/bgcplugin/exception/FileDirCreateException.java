/*
 * A PluginException with only a message, caught like every other plugin error.
 */
package com.base.bgcplugin.exception;

/**
 * A plugin work dir could not be made.
 */
public class FileDirCreateException extends PluginException {

    public FileDirCreateException(String message) {
        super(message);
    }
}
