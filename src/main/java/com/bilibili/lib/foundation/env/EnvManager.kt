/*
 * Holds the app's current Env, stores its ordinal in fsp and announces each change on a shared
 * flow. Setting current writes the ordinal and emits the new value. A preference listener,
 * registered when the object initialises, reloads current whenever that key changes, so edits made
 * elsewhere also reach collectors of listeners.
 */
package com.bilibili.lib.foundation.env

import android.content.SharedPreferences
import com.bilibili.lib.foundation.fsp
import com.bilibili.lib.foundation.function.WritableLazy
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlin.reflect.KProperty

object EnvManager {
    private const val ENV_KEY = "foundation:env"

    internal val subject = MutableSharedFlow<Env>()

    init {
        fsp.registerOnSharedPreferenceChangeListener { sp, key -> onPrefChanged(sp, key) }
    }

    @JvmStatic
    var current: Env by object : WritableLazy<Env>(findEnv) {
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: Env) {
            synchronized(lock) {
                // Skipping equal values ends the cycle in which writing the ordinal fires
                // onPrefChanged, which then sets current again to the same Env.
                if (getValue(thisRef, property) == value) return
                super.setValue(thisRef, property, value)
                fsp.edit().putInt(ENV_KEY, value.ordinal).apply()
                // emit suspends, so it runs in a coroutine; the flow has no replay, so a change
                // made while nothing is collecting is lost.
                GlobalScope.launch {
                    subject.emit(value)
                }
            }
        }

    }

    @JvmStatic
    val listeners: SharedFlow<Env>
        get() = subject.asSharedFlow()

    // 按存储的序号读取当前环境
    private val findEnv: () -> Env
        get() = {
            val envs = Env.values()
            envs.getOrNull(fsp.getInt(ENV_KEY, 0)) ?: envs[0]
        }

    private fun onPrefChanged(sp: SharedPreferences, key: String?) {
        if (ENV_KEY == key) {
            current = findEnv()
        }
    }
}
