/*
 * Looks up a String for an integer id through one static native method.
 */
package org.lorvolin.magicraft;

public final class Strings {
    public static native String text(int id);
}
