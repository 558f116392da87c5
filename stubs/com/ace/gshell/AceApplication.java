/*
 * Stand-in for the app shell's Application (outside code): a plain Application that the game's App
 * extends.
 */
package com.ace.gshell;

import android.app.Application;

public class AceApplication extends Application {
}
