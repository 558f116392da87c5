/*
 * Bridges IShareHandler callbacks to a ShareLisener. Success and cancel keep their names, and an
 * error becomes onFailure with the same code and message. When the listener is null, every result
 * is dropped.
 */
package com.base.socializelib.handler;

import com.base.socializelib.interfcace.ShareLisener;

/**
 * Receives the result of a share that went through ShareDelegateActivity and passes it on to a
 * ShareLisener. A cancel is passed on with code 201.
 */
public class ShareTransitHandler implements IShareHandler {

    private final ShareLisener mListener;

    public ShareTransitHandler(ShareLisener listener) {
        mListener = listener;
    }

    public void onSuccess(String platform, int code) {
        if (mListener != null) {
            mListener.onSuccess(platform, code);
        }
    }

    public void onError(String platform, int code, String errorMsg) {
        if (mListener != null) {
            mListener.onFailure(platform, code, errorMsg);
        }
    }

    public void onCancel(String platform) {
        if (mListener != null) {
            // IShareHandler's cancel carries no code, so the fixed 201 fills the listener's code
            // argument.
            mListener.onCancel(platform, 201);
        }
    }
}
