/*
 * Part of the OneSDK stand-in (sign-in, billing and channel SDK; outside code, not rebuilt). See
 * com.onesdk.android.main.shell.OneSDK.
 */
package com.onesdk.android.main.shell.model;

public class PayResult {
    private final String outTradeNo;
    private final String bsOutTradeNo;

    public PayResult(OrderInfo order) {
        outTradeNo = order.outTradeNo;
        bsOutTradeNo = order.bsOutTradeNo;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public String getBsOutTradeNo() {
        return bsOutTradeNo;
    }
}
