/*
 * Carries key-value change notices between processes of the same app over a broadcast. onCreate
 * builds the action from the package name and registers a BLSPReceiver that requires that same
 * string as its permission. It also keeps the context so that destory can unregister the receiver
 * later. sendMsg broadcasts the store name, the changed keys and the sender's pid under that
 * action. The receiver drops messages from its own process and hands the name and keys of all
 * other messages to the callback.
 */
package com.bilibili.lib.blkv.internal.sp

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Process
import com.bilibili.lib.blkv.MultiProcessDelegate
import kotlin.jvm.functions.Function3

class DefaultMultiProcessDelegate : MultiProcessDelegate {
    override fun identifier() = "default"

    // 广播的 action，同时也用作收发广播所需的权限
    var action: String = ""
    /**
     * Derived from the package name, e.g. package com.example.app gives
     * com.example.app.permission.BLKV, so each app gets its own action and permission string.
     */
    internal fun actionOrPermission(context: Context): String = "${context.packageName}.permission.BLKV"

    override fun kvInit(ctx: Context, name: String) {}

    // 注册广播接收器
    override fun onCreate(
        ctx: Context,
        receiveCallBack: Function3<Context, String, ArrayList<String>, Unit>
    ) {
        //广播跨进程通信
        action = actionOrPermission(ctx)
        receiver = BLSPReceiver(receiveCallBack)
        registeredContext = ctx

        // From Android 14, apps that target it must mark runtime receivers as exported or not;
        // this one is not exported, so only broadcasts from this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ctx.registerReceiver(
                receiver,
                IntentFilter(action),
                actionOrPermission(ctx),
                null,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            // Older releases take no export flag, so here only the permission argument restricts
            // who may send to the receiver.
            ctx.registerReceiver(receiver, IntentFilter(action), action, null)
        }
    }

    // 注销 onCreate 注册的广播接收器
    override fun destory() {
        // Unregisters on the context recorded in onCreate, the one that did the registering; a
        // second call does nothing because both fields are cleared below.
        receiver?.let { registeredContext?.unregisterReceiver(it) }
        receiver = null
        registeredContext = null
    }

    override fun sendMsg(
        ctx: Context,
        keys: ArrayList<String>,
        kvName: String,
        post: Boolean
    ) {
        try {
            // action is set only in onCreate, so onCreate must run before sending. setPackage keeps
            // the broadcast inside this app, and send failures are dropped without retry.
            ctx.sendBroadcast(
                Intent(action)
                    .putExtra("extra:name", kvName)
                    .putExtra(
                        "extra:process",
                        Process.myPid()
                    ) // 发送自己的 process， 接收方会忽略
                    .putStringArrayListExtra("extra:keys", keys)
                    .setPackage(ctx.packageName),
                action
            )
        } catch (e: Exception) {
        }
    }

    var receiver: BLSPReceiver? = null
    private var registeredContext: Context? = null

    class BLSPReceiver(
        private val callback: Function3<Context, String, ArrayList<String>, Unit>
    ) :
        BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            // process 一致视为自己发送,过滤一下，不过应该也不影响，这里要是不加的话就相当于自发自收，消耗点 I/O 跟性能
            if (intent.getIntExtra("extra:process", 0)
                == Process.myPid()
            ) {
                return
            }

            val name = intent.getStringExtra("extra:name")
            val keys = intent.getStringArrayListExtra("extra:keys")
            // Intents lacking either the name or the keys list are ignored rather than forwarded
            // with defaults.
            if (name != null && keys != null) {
                callback(context, name, keys)
            }
        }
    }
}
