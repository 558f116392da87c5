/*
 * Holds per-platform developer settings as string maps keyed by platform name. They live inside
 * one PlatformConfig that is created with each SocializeConfig and returned by every
 * getPlatformConfig call.
 */
package com.base.socializelib.config;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享配置
 */
public class SocializeConfig {

    private final PlatformConfig platformConfig = new PlatformConfig();

    public PlatformConfig getPlatformConfig() {
        return platformConfig;
    }

    /**
     * 各平台的开发者信息，例如 app_id
     */
    public static class PlatformConfig {

        private final Map<String, Map<String, String>> devInfos = new HashMap<>();

        /**
         * @param platform SharePlatform.getPlatform() of the platform
         */
        public void addPlatformDevInfo(String platform, Map<String, String> devInfo) {
            // A repeated add for the same platform replaces the earlier map.
            devInfos.put(platform, devInfo);
        }

        /**
         * Null when nothing was added for the platform.
         */
        public Map<String, String> getPlatformDevInfo(String platform) {
            return devInfos.get(platform);
        }
    }
}
