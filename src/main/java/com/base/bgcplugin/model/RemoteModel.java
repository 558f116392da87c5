/*
 * Plain data holder for one config entry. All fields are public raw strings, so priority is not
 * parsed here and may be null or non-numeric.
 */
package com.base.bgcplugin.model;

/**
 * One plugin entry of the remote config. {@code pluginType} "2" marks an entry that is not
 * installed as a plugin; {@code priority} is a number in a string, lowest first.
 */
public class RemoteModel {
    public String pluginName;
    public String pluginVersion;
    public String pluginMD5;
    public String pluginType;
    public String priority;

    public String getPriority() {
        return priority;
    }
}
