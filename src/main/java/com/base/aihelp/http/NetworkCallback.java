package com.base.aihelp.http;

/**
 * Exactly one method runs per request; through NetworkUtils.executeAsync it runs on the main
 * thread.
 */
public interface NetworkCallback {
    /**
     * 请求失败回调
     *
     * @param response 网络响应
     */
    void onFailure(NetworkResponse response);

    /**
     * 请求成功回调
     *
     * @param response 网络响应
     */
    void onSuccess(NetworkResponse response);
}
