/*
 * Stand-in for the Unity engine's player (outside code, not rebuilt). A message to the game's C#
 * side is written to the log under the tag "Unity" as "<object>.<method>(<message>)", so a run
 * shows what Unity would receive.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + "(" + message + ")");
    }
}
