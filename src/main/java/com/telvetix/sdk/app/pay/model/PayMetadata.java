/*
 * Serializable bean holding the third-party data that ConfirmPayFragment.toPay takes from an order
 * result: mweburl for the WeChat web view, orderInfo for ToALiPay and authCode for MyCard. Fields
 * for other methods stay null, and ToALiPay treats a null or empty orderInfo as a failure.
 */
package com.telvetix.sdk.app.pay.model;

import java.io.Serializable;

/**
 * 下单结果里第三方支付需要的数据（ConfirmPayWayResult.metaData），每种支付方式只填自己的那项
 */
public class PayMetadata implements Serializable{

    // 微信H5支付的跳转地址
    private String mweburl;
    // 支付宝订单信息，原样交给支付宝
    private String orderInfo;
    // MyCard交易授权码
    private String authCode;

    public String getMweburl() {
        return mweburl;
    }

    public void setMweburl(String mweburl) {
        this.mweburl = mweburl;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }
}
