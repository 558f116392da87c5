package com.bgc.plugin.demo;

import android.app.Activity;

/**
 * The test plugin's activity, declared in the manifest that BgcPluginManagerTest gives aapt.
 */
public class DemoActivity extends Activity {
}
