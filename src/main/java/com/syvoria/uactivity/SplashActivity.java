/*
 * Splash screen with a white background: once the base splash stops, it starts PluginActivity and
 * finishes itself, so Back does not return to it.
 */
package com.syvoria.uactivity;

import android.content.Intent;
import android.graphics.Color;

import com.bsgamesdk.android.uo.splash.BaseSplashActivity;

public class SplashActivity extends BaseSplashActivity {
    @Override
    public void onSplashStop() {

        Intent intent = new Intent(this, PluginActivity.class);
        startActivity(intent);
        finish(); // 终止当前Activity
    }

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }
}
