/*
 * Classifies a Douyin share response by its main error code only and turns it into the Chinese
 * text handed to the listener; the sub error code never changes the verdict.
 */
package com.base.socializelib.handler.douyin;

/**
 * 抖音分享结果码。Share responses use the same codes as the contact responses that
 * BaseDouYinEntryActivity compares directly: 20000 success and 20013 cancel. The sub error code
 * only details a failure.
 */
public class DouYinErrorCode {

    public static final int SUCCESS = 20000;

    public static final int USER_CANCEL = 20013;

    public static boolean isSuccess(int errorCode, int subErrorCode) {
        return errorCode == SUCCESS;
    }

    public static boolean isUserCancel(int errorCode, int subErrorCode) {
        return errorCode == USER_CANCEL;
    }

    public static String getErrorMessage(int errorCode, int subErrorCode) {
        if (isSuccess(errorCode, subErrorCode)) {
            return "分享成功";
        }
        if (isUserCancel(errorCode, subErrorCode)) {
            return "用户取消分享";
        }
        // Any code other than the two constants lands here; for example, errorCode 20012 with sub
        // 3 gives 分享失败: errorCode=20012, subErrorCode=3.
        return "分享失败: errorCode=" + errorCode + ", subErrorCode=" + subErrorCode;
    }
}
