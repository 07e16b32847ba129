/*
 * Serializable coupon record holding the coupon data fields plus a selection flag.
 */
package com.telvetix.sdk.app.pay.model;

import java.io.Serializable;

public class CashCoupon implements Serializable{

    // 优惠券号
    private String ccNo;
    // 优惠券面值
    private double ccValue;
    // 游戏名称
    private String ccPname;
    // 过期时间
    private String endDate;

    /**
     * Starts false and changes only through setSelect or deserialization.
     */
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getCcNo() {
        return ccNo;
    }

    public void setCcNo(String ccNo) {
        this.ccNo = ccNo;
    }

    public String getCcPname() {
        return ccPname;
    }

    public void setCcPname(String ccPname) {
        this.ccPname = ccPname;
    }

    /**
     * The expiry is kept as the raw string received; nothing here parses or compares it as a date.
     */
    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public double getCcValue() {
        return ccValue;
    }

    public void setCcValue(double ccValue) {
        this.ccValue = ccValue;
    }
}
