/*
 * Tests RemoteReceiver, which keeps a list of remote plugin descriptions sorted by priority and
 * turns them into RemotePlugins with prepared work directories. requestRemote stores the sorted
 * list. mapRemotePlugins then builds name_version directories under the work dir, skips models of
 * pluginType "2", and drops a model whose directory cannot be made, recording that error through
 * the given ProxyRecorder.
 */
package com.base.bgcplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.base.bgcplugin.exception.FileDirCreateException;
import com.base.bgcplugin.framework.InstalledPluginManager;
import com.base.bgcplugin.log.ProxyRecorder;
import com.base.bgcplugin.log.Recorder;
import com.base.bgcplugin.log.StateRecorder;
import com.base.bgcplugin.model.RemoteModel;
import com.base.bgcplugin.pkg.RemotePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RemoteReceiverTest {

    private static RemoteModel model(String name, String priority, String type) {
        RemoteModel model = new RemoteModel();
        model.pluginName = name;
        model.pluginVersion = "1.0";
        // MD5 derived from the name, so each mapped plugin can be traced back to its model.
        model.pluginMD5 = "md5-" + name;
        model.priority = priority;
        model.pluginType = type;
        return model;
    }

    @Test
    public void remoteListIsSortedByPriorityAndMappedToWorkDirs() throws Exception {
        InstalledPluginManager pluginManager = new InstalledPluginManager(RuntimeEnvironment.getApplication(), "sig");
        RemoteReceiver receiver = new RemoteReceiver(pluginManager);
        // Priorities are compared as numbers: as strings, "10" would sort before "2".
        receiver.requestRemote(Arrays.asList(model("a", "10", "1"), model("b", "9", "2"),
                model("c", "1", null), model("d", "2", "1")));
        List<String> names = new ArrayList<>();
        for (RemoteModel m : receiver.remoteModels) {
            names.add(m.pluginName);
        }
        // Ascending priority: c (1), d (2), b (9), a (10).
        assertEquals(Arrays.asList("c", "d", "b", "a"), names);

        // a file where d's work dir belongs
        assertTrue(new File(pluginManager.getPluginWorkDir(), "d_1.0").createNewFile());
        final List<Throwable> errors = new ArrayList<>();
        Recorder recorder = new StateRecorder() {
            @Override
            public void recordErr(Throwable err) {
                errors.add(err);
            }
        };
        // Only c and a survive: d's directory is blocked by the file, and b has pluginType "2".
        // The null type of c is kept.
        List<RemotePlugin> plugins = receiver.mapRemotePlugins(new ProxyRecorder(recorder));
        assertEquals(2, plugins.size());
        RemotePlugin c = plugins.get(0);
        assertEquals("c", c.pluginName());
        assertEquals("md5-c", c.pluginMD5());
        // Layout is <work dir>/<name>_<version>/<name>.apk.
        assertEquals(new File(pluginManager.getPluginWorkDir(), "c_1.0/c.apk"), c.pluginFile());
        // Mapping also creates the native and opt directories.
        assertTrue(c.getNativeDir().isDirectory() && c.getOptDir().isDirectory());
        assertEquals("a", plugins.get(1).pluginName());
        assertEquals(1, errors.size());
        // The blocked directory is reported as one FileDirCreateException.
        assertTrue(errors.get(0) instanceof FileDirCreateException);

        // A null list maps to an empty result, and a ProxyRecorder with no recorder is accepted.
        receiver.requestRemote(null);
        assertTrue(receiver.mapRemotePlugins(new ProxyRecorder(null)).isEmpty());
    }
}
