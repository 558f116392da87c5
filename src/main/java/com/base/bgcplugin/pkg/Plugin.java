/*
 * Base of every plugin: subclasses supply its name and version.
 */
package com.base.bgcplugin.pkg;

/**
 * A plugin as the recorders see it: a name and a version.
 */
public abstract class Plugin {

    public abstract String pluginName();

    public abstract String pluginVersion();
}
