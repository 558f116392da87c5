/*
 * Part of the OneSDK stand-in (sign-in, billing and channel SDK; outside code, not rebuilt). See
 * com.onesdk.android.main.shell.OneSDK.
 */
package com.onesdk.android.main.shell.model;

import com.onesdk.android.baselib.model.PayType;

public class OrderInfo {
    final String outTradeNo;
    final String bsOutTradeNo;
    final String orderSign;
    final String cpOrderNo;
    final String payChannel;
    final String currency;
    int amount;
    int gameMoney;
    String productName;
    String productDesc;
    String extensionInfo;
    String cpServerId;
    String cpServerName;
    String productId;
    PayType payType;

    private OrderInfo(Builder builder) {
        outTradeNo = builder.outTradeNo;
        bsOutTradeNo = builder.bsOutTradeNo;
        orderSign = builder.orderSign;
        cpOrderNo = builder.cpOrderNo;
        payChannel = builder.payChannel;
        currency = builder.currency;
        amount = builder.amount;
        gameMoney = builder.gameMoney;
        productName = builder.productName;
        productDesc = builder.productDesc;
        extensionInfo = builder.extensionInfo;
        cpServerId = builder.cpServerId;
        cpServerName = builder.cpServerName;
        productId = builder.productId;
        payType = builder.payType;
    }

    @Override
    public String toString() {
        return "OrderInfo{outTradeNo=" + outTradeNo + ", bsOutTradeNo=" + bsOutTradeNo + ", cpOrderNo=" + cpOrderNo
                + ", payChannel=" + payChannel + ", currency=" + currency + ", amount=" + amount + ", productId="
                + productId + ", payType=" + payType + "}";
    }

    public static class Builder {
        private final String outTradeNo;
        private final String bsOutTradeNo;
        private final String orderSign;
        private final String cpOrderNo;
        private final String payChannel;
        private final String currency;
        private int amount;
        private int gameMoney;
        private String productName;
        private String productDesc;
        private String extensionInfo;
        private String cpServerId;
        private String cpServerName;
        private String productId;
        private PayType payType;

        public Builder(String outTradeNo, String bsOutTradeNo, String orderSign, String cpOrderNo,
                       String payChannel, String currency) {
            this.outTradeNo = outTradeNo;
            this.bsOutTradeNo = bsOutTradeNo;
            this.orderSign = orderSign;
            this.cpOrderNo = cpOrderNo;
            this.payChannel = payChannel;
            this.currency = currency;
        }

        public Builder setAmount(int amount) {
            this.amount = amount;
            return this;
        }

        public Builder setGameMoney(int gameMoney) {
            this.gameMoney = gameMoney;
            return this;
        }

        public Builder setProductName(String productName) {
            this.productName = productName;
            return this;
        }

        public Builder setProductDesc(String productDesc) {
            this.productDesc = productDesc;
            return this;
        }

        public Builder setExtensionInfo(String extensionInfo) {
            this.extensionInfo = extensionInfo;
            return this;
        }

        public Builder setCpServerId(String cpServerId) {
            this.cpServerId = cpServerId;
            return this;
        }

        public Builder setCpServerName(String cpServerName) {
            this.cpServerName = cpServerName;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setPayType(PayType payType) {
            this.payType = payType;
            return this;
        }

        public OrderInfo build() {
            return new OrderInfo(this);
        }
    }
}
