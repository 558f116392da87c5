package com.base.socializelib;

import com.base.socializelib.config.SocializeConfig;

/**
 * 分享入口的全局配置
 */
public class SocializeAPI {

    /**
     * Read by ShareDelegateActivity and the assist activities when they create share handlers. Set
     * it before starting a share.
     */
    public static SocializeConfig msocializeconfig;
}
