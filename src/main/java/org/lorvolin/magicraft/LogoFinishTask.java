/*
 * Runnable that takes one Logo, passes it to native avInit, and runs natively.
 */
package org.lorvolin.magicraft;

public final class LogoFinishTask implements Runnable {
    public Logo logo;

    public LogoFinishTask(Logo logo) {
        avInit(logo);
    }

    private native void avInit(Logo logo);

    @Override
    public final native void run();
}
