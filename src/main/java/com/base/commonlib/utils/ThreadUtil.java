/*
 * Runs work on Android's main thread, optionally waiting for it to finish with a CountDownLatch.
 */
package com.base.commonlib.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class ThreadUtil {
    /**
     * Runs the task on the main thread: at once when already there, else posted to it. With wait
     * the caller blocks until the task has run.
     */
    public static void runOnUiThread(final Runnable task, boolean wait) throws InterruptedException {
        // Running inline here also avoids a deadlock, because awaiting the latch on the main
        // thread would block the thread the task needs.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (!wait) {
            mainHandler.post(task);
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // countDown in finally releases the waiting caller even if the task throws.
                    // That exception is raised on the main thread, not passed to the caller.
                    latch.countDown();
                }
            }
        });
        latch.await();
    }
}
