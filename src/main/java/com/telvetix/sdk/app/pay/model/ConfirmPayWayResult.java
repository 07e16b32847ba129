/*
 * Serializable result of confirming a pay way: order id, order and pay prices, remaining points,
 * interface id, the two offset amounts and pay metadata, each with a plain getter and setter.
 */
package com.telvetix.sdk.app.pay.model;

import java.io.Serializable;

public class ConfirmPayWayResult implements Serializable{

    // 订单号
    private String orderId;
    // 订单金额
    private double orderPrice;
    // 实际支付金额
    private double payPrice ;
    // 积分剩余
    private double surplusPoint;
    // 支付接口Id
    private String payApiId ;
    // 抵消掉的积分兑换成的现金
    private double offsetAmountRMB;
    // 抵消掉的现金金额（元）
    private double offsetAmount;

    private PayMetadata metaData;

    public String getPayApiId() {
        return payApiId;
    }

    public void setPayApiId(String payApiId) {
        this.payApiId = payApiId;
    }

    /**
     * The offsets and prices are doubles, so totals built from them can carry binary rounding
     * error, such as 0.1 + 0.2 giving 0.30000000000000004.
     */
    public double getOffsetAmount() {
        return offsetAmount;
    }

    public void setOffsetAmount(double offsetAmount) {
        this.offsetAmount = offsetAmount;
    }

    public double getOffsetAmountRMB() {
        return offsetAmountRMB;
    }

    public void setOffsetAmountRMB(double offsetAmountRMB) {
        this.offsetAmountRMB = offsetAmountRMB;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    /**
     * Points are a double here although CatPoint holds them as a long, so moving this value into
     * CatPoint needs a cast that drops any fraction.
     */
    public double getSurplusPoint() {
        return surplusPoint;
    }

    public void setSurplusPoint(double surplusPoint) {
        this.surplusPoint = surplusPoint;
    }

    /**
     * Null until set; callers must check it before reading pay metadata.
     */
    public PayMetadata getMetaData() {
        return metaData;
    }

    public void setMetaData(PayMetadata metaData) {
        this.metaData = metaData;
    }
}
