/*
 * Callback for one share's outcome, naming the platform and a numeric code.
 */
package com.base.socializelib.interfcace;

/**
 * 分享结果回调
 */
public interface ShareLisener {

    void onSuccess(String media, int code);

    void onFailure(String media, int code, String msg);

    void onCancel(String media, int code);
}
