/*
 * Single-method callback; implementers put the repeated work in runAdsTaskLoop.
 */
package com.base.ibasetask.callback;

/**
 * The task that AdsLooper repeats; it runs on the looper's thread.
 */
public interface AdsTaskLoopCallback {
    void runAdsTaskLoop();
}
