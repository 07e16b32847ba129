/*
 * Pay options for one order, parsed by WaitingFragment from decrypted JSON and passed on to
 * ConfirmPayFragment: order price, coupons, pay ways and the user's points.
 */
package com.telvetix.sdk.app.pay.model;

import java.io.Serializable;

public class SdkPayInfo implements Serializable{

    private double orderPrice;
    /**
     * Each nested holder stays null when the reply lacks that key, so readers must check it before
     * use.
     */
    private CashCouponList couponsInfo;
    private ConfirmPayWayList payApisInfo;
    private CatPoint catPointInfo;

    public double getOrderPrice() {
        return orderPrice;
    }

    public void setOrderPrice(double orderPrice) {
        this.orderPrice = orderPrice;
    }

    public CashCouponList getCouponsInfo() {
        return couponsInfo;
    }

    public void setCouponsInfo(CashCouponList couponsInfo) {
        this.couponsInfo = couponsInfo;
    }

    public ConfirmPayWayList getPayApisInfo() {
        return payApisInfo;
    }

    public void setPayApisInfo(ConfirmPayWayList payApisInfo) {
        this.payApisInfo = payApisInfo;
    }

    public CatPoint getCatPointInfo() {
        return catPointInfo;
    }

    public void setCatPointInfo(CatPoint catPointInfo) {
        this.catPointInfo = catPointInfo;
    }
}
