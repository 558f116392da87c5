/*
 * Stand-in for the Unity engine's game activity (outside code, not rebuilt): a plain Activity that
 * makes itself the player's current activity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerGameActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike Unity's own activity, which creates the player and shows its view, this stub sets
        // no content view.
        UnityPlayer.currentActivity = this;
    }
}
