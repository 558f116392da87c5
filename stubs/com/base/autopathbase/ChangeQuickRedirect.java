/*
 * Stand-in for the hot-patch tool's redirect hook (outside code). A patch that replaces a method
 * is one of these, set on the class's static changeQuickRedirect field; none is set in this build.
 */
package com.base.autopathbase;

public interface ChangeQuickRedirect {
    /** Whether this redirect replaces method number {@code methodNumber} of its class. */
    boolean isSupport(int methodNumber, Object target, Object[] args);

    /** Runs the replacement and returns what the method would have returned. */
    Object accessDispatch(int methodNumber, Object target, Object[] args);
}
