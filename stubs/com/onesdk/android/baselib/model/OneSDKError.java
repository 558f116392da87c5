/*
 * Part of the OneSDK stand-in (sign-in, billing and channel SDK; outside code, not rebuilt). See
 * com.onesdk.android.main.shell.OneSDK.
 */
package com.onesdk.android.baselib.model;

public class OneSDKError {
    private final int errorCode;
    private final String errorMessage;

    public OneSDKError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "OneSDKError{code=" + errorCode + ", message=" + errorMessage + "}";
    }
}
