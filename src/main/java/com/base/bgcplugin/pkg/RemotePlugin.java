/*
 * Plugin described by a RemoteModel. Its name, version and MD5 come straight from the config
 * entry, and its work dir is created in the constructor.
 */
package com.base.bgcplugin.pkg;

import com.base.bgcplugin.Constants;
import com.base.bgcplugin.exception.FileDirCreateException;
import com.base.bgcplugin.model.RemoteModel;

import java.io.File;

/**
 * A plugin named by the remote config; its apk goes to {@code <work dir>/<package>.apk}.
 */
public class RemotePlugin extends InstalledPlugin {
    public final RemoteModel remoteModel;

    public RemotePlugin(RemoteModel remoteModel, File pluginWorkDir) throws FileDirCreateException {
        // remoteModel must be assigned first, because createWorkDir reads the name and version
        // through it.
        this.remoteModel = remoteModel;
        createWorkDir(pluginWorkDir);
    }

    @Override
    public String pluginName() {
        return remoteModel.pluginName;
    }

    @Override
    public String pluginVersion() {
        return remoteModel.pluginVersion;
    }

    @Override
    public File pluginFile() {
        // Built fresh on each call; nothing here checks that the file exists.
        return new File(workDir, Constants.PLUGIN_FILE(pluginName()));
    }

    @Override
    public String pluginMD5() {
        return remoteModel.pluginMD5;
    }
}
