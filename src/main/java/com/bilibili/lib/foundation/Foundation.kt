/*
 * Gives the foundation library one preferences file, named foundation and private to the app.
 */
package com.bilibili.lib.foundation

import android.app.ActivityThread
import android.content.Context
import android.content.SharedPreferences

/**
 * The foundation's own SharedPreferences, opened on first use from the running application, so no
 * caller has to hand in a context.
 */
val fsp: SharedPreferences by lazy {
    // Kotlin's default lazy is synchronized, so the file is opened once even if the first reads
    // race.
    ActivityThread.currentApplication().getSharedPreferences("foundation", Context.MODE_PRIVATE)
}
