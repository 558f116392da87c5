/*
 * Part of the OneSDK stand-in (sign-in, billing and channel SDK; outside code, not rebuilt). See
 * com.onesdk.android.main.shell.OneSDK.
 */
package com.onesdk.android.main.shell.model;

import java.util.Properties;

/** Channel values, read from the settings file the stand-in ships (onesdk.properties). */
public class ChannelInfo {
    private final Properties settings;

    public ChannelInfo(Properties settings) {
        this.settings = settings;
    }

    public String getGlobalGameId() {
        return settings.getProperty("global_game_id");
    }

    public String getGlobalChannelId() {
        return settings.getProperty("global_channel_id");
    }

    public String getGlobalChannelName() {
        return settings.getProperty("global_channel_name");
    }

    public String getBrandId() {
        return settings.getProperty("brand_id");
    }

    public String getAreaId() {
        return settings.getProperty("area_id");
    }

    public String getSdkVersionName() {
        return settings.getProperty("sdk_version_name");
    }
}
