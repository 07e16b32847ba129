/*
 * Serializable description of the order that ConfirmPayFragment receives through its arguments.
 * The two constructors fill separate sets of fields. The eight-argument one fills the game-order
 * fields and leaves orderType at 0. The two-argument one sets orderType to 1 with price and
 * priceTagId. Fields a constructor does not set keep Java defaults, so a top-up order has a null
 * description, codeNo and role fields, and a game order has price 0 and a null priceTagId.
 */
package com.telvetix.sdk.app.pay.model;

import java.io.Serializable;

/**
 * 要付的订单：游戏的订单（GCSDK.recharge 的参数），或猫点充值订单（个人中心的 web_addCatPoint，orderType 1）
 */
public class ExterPayInfo implements Serializable {

    // 订单类型：1 猫点充值，其它为游戏订单
    private int orderType;
    // 游戏订单金额
    private double amount;
    // 猫点充值的价格和价格档位
    private double price;
    /**
     * Sent to topUpCatPoint together with price; null for game orders.
     */
    private String priceTagId;
    private String description;
    /**
     * Sent, together with the other game-order fields below, to creatOrder; all of them are null
     * for a top-up order.
     */
    private String codeNo;
    private String notifyUrl;
    private String extend;
    private String roleId;
    private String roleName;
    private String roleServerName;

    /**
     * 游戏的订单：GCSDK.recharge 的金额、商品描述、商品编号、通知地址、透传参数和角色
     */
    public ExterPayInfo(double amount, String description, String codeNo, String notifyUrl, String extend,
                        String roleId, String roleName, String roleServerName) {
        // orderType stays 0 here, which sends ConfirmPayFragment down the creatOrder path.
        this.amount = amount;
        this.description = description;
        this.codeNo = codeNo;
        this.notifyUrl = notifyUrl;
        this.extend = extend;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleServerName = roleServerName;
    }

    /**
     * 猫点充值订单：个人中心 web_addCatPoint 的价格（catptTagPrice）和价格档位（catptTagId）
     */
    public ExterPayInfo(double price, String priceTagId) {
        // The value 1 is the only one ConfirmPayFragment checks; it switches ordering to
        // topUpCatPoint.
        this.orderType = 1;
        this.price = price;
        this.priceTagId = priceTagId;
    }

    public int getOrderType() {
        return orderType;
    }

    public double getAmount() {
        return amount;
    }

    public double getPrice() {
        return price;
    }

    public String getPriceTagId() {
        return priceTagId;
    }

    public String getDescription() {
        return description;
    }

    public String getCodeNo() {
        return codeNo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getExtend() {
        return extend;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleServerName() {
        return roleServerName;
    }
}
