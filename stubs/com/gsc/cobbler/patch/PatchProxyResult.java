/*
 * Stand-in for the hot-patch tool's call result (outside code): isSupported tells the patched
 * method to return result instead of running its own body.
 */
package com.gsc.cobbler.patch;

public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
