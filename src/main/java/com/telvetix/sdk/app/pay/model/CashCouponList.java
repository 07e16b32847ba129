/*
 * Serializable holder for a list of CashCoupon items; the list stays null until setList is called.
 */
package com.telvetix.sdk.app.pay.model;

import java.io.Serializable;
import java.util.List;

/**
 * 可用代金券列表
 */
public class CashCouponList implements Serializable{

    private List<CashCoupon> list;

    public List<CashCoupon> getList() {
        return list;
    }

    public void setList(List<CashCoupon> list) {
        this.list = list;
    }
}
