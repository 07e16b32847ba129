/*
 * Serializable description of one pay way: its way, interface id, sort key and enabled flag, plus
 * screen state for selection, icon, title, clickability and a description code.
 */
package com.telvetix.sdk.app.pay.model;

import java.io.Serializable;

public class ConfirmPayWay implements Serializable{

    private boolean hasThirdPay;
    // 支付方式
    private String payWay;
    // 支付接口ID
    private String payApiId;
    // 排序
    private String sort;
    // 是否启用
    private boolean enable;

    /**
     * selected and clickEnable start false with the no-arg constructor and are never changed by
     * the setters of the other fields.
     */
    private boolean selected;

    /**
     * -1 stays when the no-arg constructor is used, marking that no icon resource was given; the
     * full constructor always overwrites it.
     */
    private int iconResId = -1;

    private String title;

    private boolean clickEnable;

    private int payWayDesc;

    public ConfirmPayWay() {
    }

    /**
     * Argument order differs from field order: hasThirdPay comes ninth, after clickEnable, and
     * four booleans sit among the parameters, so swapped flags still compile.
     */
    public ConfirmPayWay(String payWay, String payApiId, String sort, boolean enable, boolean selected, int iconResId, String title, boolean clickEnable, boolean hasThirdPay,int payWayDesc) {
        this.payWay = payWay;
        this.payApiId = payApiId;
        this.sort = sort;
        this.enable = enable;
        this.selected = selected;
        this.iconResId = iconResId;
        this.title = title;
        this.clickEnable = clickEnable;
        this.hasThirdPay = hasThirdPay;
        this.payWayDesc = payWayDesc;
    }

    public boolean isHasThirdPay() {
        return hasThirdPay;
    }

    public void setHasThirdPay(boolean hasThirdPay) {
        this.hasThirdPay = hasThirdPay;
    }

    public int getPayWayDesc() {
        return payWayDesc;
    }

    public void setPayWayDesc(int payWayDesc) {
        this.payWayDesc = payWayDesc;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isClickEnable() {
        return clickEnable;
    }

    public void setClickEnable(boolean clickEnable) {
        this.clickEnable = clickEnable;
    }

    public String getPayWay() {
        return payWay;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPayApiId() {
        return payApiId;
    }

    public void setPayApiId(String payApiId) {
        this.payApiId = payApiId;
    }

    /**
     * The sort key is held as text, so a string comparison would order "10" before "9".
     */
    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
