/*
 * Robolectric test of DefaultMultiProcessDelegate's cross-process messages. sendMsg broadcasts the
 * store name and changed keys under the app's signature permission. The receiver registered in
 * onCreate calls back only when the broadcast arrives in a process other than the sender's. The
 * test fakes another process by changing ShadowProcess's pid between sending and idling the main
 * looper, which is when Robolectric delivers broadcasts.
 */
package com.bilibili.lib.blkv.internal.sp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class DefaultMultiProcessDelegateTest {

    @Test
    public void sendMsgReachesOtherProcessesOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String permission = "com.syvoria.Magicraft.permission.BLKV";
        List<String> received = new ArrayList<>();
        DefaultMultiProcessDelegate delegate = new DefaultMultiProcessDelegate();
        // The callback records the name joined with the keys list, so "store" with [a, b] becomes
        // store[a, b]; it returns Unit.INSTANCE because it implements a Kotlin function type.
        delegate.onCreate(app, (context, name, keys) -> {
            received.add(name + keys);
            return Unit.INSTANCE;
        });
        ArrayList<String> keys = new ArrayList<>(Arrays.asList("a", "b"));

        // The sender's own broadcast comes back to its receiver and is dropped.
        delegate.sendMsg(app, keys, "store", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received.isEmpty());
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(permission, sent.getAction());
        assertEquals(app.getPackageName(), sent.getPackage());
        // The guard is the app's own signature permission, declared in the manifest.
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, app.getPackageManager().getPermissionInfo(permission, 0).protectionLevel);
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // Only the delegate's own registration is checked: its receiver requires the
            // permission, so only senders holding that signature permission can reach it.
            if (wrapper.broadcastReceiver == delegate.getReceiver()) assertEquals(permission, wrapper.broadcastPermission);
        }

        // Delivered in another process, the same broadcast calls back with name and keys.
        delegate.sendMsg(app, keys, "store", false);
        // The pid is raised after sendMsg but before the looper idles, so at delivery the receiver
        // sees a pid different from the one the broadcast was sent from.
        ShadowProcess.setPid(Process.myPid() + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("store[a, b]"), received);

        // Broadcasts that carry only the name or only the keys are dropped, so received still
        // holds its one earlier entry.
        app.sendBroadcast(new Intent(permission).putExtra("extra:name", "store"), permission);
        app.sendBroadcast(new Intent(permission).putStringArrayListExtra("extra:keys", keys), permission);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
    }
}
