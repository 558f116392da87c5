/*
 * Two callbacks, one for each change between foreground and background.
 */
package com.base.ibasetask.callback;

/**
 * Told by Lifecycle when the app leaves the foreground and when it comes back.
 */
public interface LifecycleChangeListener {
    void onBecameBackground();

    void onBecameForeground();
}
