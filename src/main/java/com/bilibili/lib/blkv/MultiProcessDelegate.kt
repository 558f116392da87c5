/*
 * Contract for carrying store changes between processes. kvInit and onCreate prepare it, and
 * sendMsg publishes the keys changed in the store kvName. The onCreate callback receives those
 * keys in other processes until destory ends it.
 */
package com.bilibili.lib.blkv

import android.content.Context
import kotlin.jvm.functions.Function3

/**
 * Carries the names of changed keys of a store between the app's processes.
 */
interface MultiProcessDelegate {
    fun identifier(): String

    fun kvInit(ctx: Context, name: String)

    /**
     * Starts listening; receiveCallBack gets the context, the store's name and the changed keys
     * that another process sent.
     */
    fun onCreate(ctx: Context, receiveCallBack: Function3<Context, String, ArrayList<String>, Unit>)

    fun destory()

    fun sendMsg(ctx: Context, keys: ArrayList<String>, kvName: String, post: Boolean)
}
