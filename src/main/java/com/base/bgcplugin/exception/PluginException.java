/*
 * Root checked exception of all plugin errors; convert lets a catch of any Throwable end in a
 * single PluginException without double wrapping.
 */
package com.base.bgcplugin.exception;

/**
 * Base of every plugin error. A load that fails for any other reason is wrapped by
 * {@link #convert(Throwable)}, so callers and recorders see one type.
 */
public class PluginException extends Exception {

    public PluginException(String message) {
        super(message);
    }

    public PluginException(Throwable cause) {
        super(cause);
    }

    public PluginException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * A PluginException (or subclass) is returned as is; anything else is wrapped.
     */
    public static PluginException convert(Throwable throwable) {
        // Subclasses keep their own type, so recorders can still tell the kind of failure; a
        // NullPointerException, for example, becomes a PluginException with that exception as its
        // cause.
        if (throwable instanceof PluginException) {
            return (PluginException) throwable;
        }
        return new PluginException(throwable);
    }
}
