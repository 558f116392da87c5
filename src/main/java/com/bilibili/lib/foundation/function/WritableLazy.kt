/*
 * A mutable lazy delegate: reads and writes both go through one lock, so the initializer never
 * runs after a write or races with one.
 */
package com.bilibili.lib.foundation.function

import kotlin.reflect.KProperty

/**
 * A property delegate that computes its value with initializer on the first read and keeps any
 * value written to it afterwards. Reads and writes hold lock, which subclasses share.
 */
open class WritableLazy<T>(private val initializer: () -> T) {

    protected val lock = Any()

    private var initialized = false

    private var value: T? = null

    open operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        synchronized(lock) {
            // A flag rather than a null check, so an initializer that returns null runs only once.
            if (!initialized) {
                value = initializer()
                initialized = true
            }
            @Suppress("UNCHECKED_CAST")
            return value as T
        }
    }

    open operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        synchronized(lock) {
            this.value = value
            // A write before the first read means the initializer never runs.
            initialized = true
        }
    }
}
