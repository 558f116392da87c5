/*
 * The no-arg form gives a fixed mismatch message; the cause form wraps a read error such as an
 * IOException.
 */
package com.base.bgcplugin.exception;

/**
 * The plugin file's MD5 does not match the expected one, or could not be read.
 */
public class PluginMd5Exception extends PluginException {

    public PluginMd5Exception() {
        super("plugin md5 not match");
    }

    public PluginMd5Exception(Throwable cause) {
        super(cause);
    }
}
