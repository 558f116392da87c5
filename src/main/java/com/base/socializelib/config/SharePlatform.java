/*
 * Share targets. getPlatform returns the constant's name, such as "QZONE", so renaming a constant
 * changes that string.
 */
package com.base.socializelib.config;

/**
 * 分享平台
 */
public enum SharePlatform {
    SINA,
    WEIXIN,
    WEIXIN_CIRCL,
    QQ,
    QZONE,
    TAPTAP,
    DOUYIN_PUBLISH,
    DOUYIN_CONTACT;

    /**
     * The name passed to listeners and used as the share type of ShareDelegateActivity.
     */
    public String getPlatform() {
        return name();
    }
}
