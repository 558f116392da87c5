/*
 * Stand-in for the Douyin open SDK (outside code): its analytics tracker. Analytics is not rebuilt,
 * so start() does nothing.
 */
package com.bytedance.sdk.open.aweme.adapter.openevent;

public class OpenTrackerManager {
    public static void start() {
    }
}
