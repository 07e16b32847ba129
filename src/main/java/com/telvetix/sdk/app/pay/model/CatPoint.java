/*
 * Serializable pair of a user id and a point balance; the balance is a long, so counts beyond the
 * int range fit.
 */
package com.telvetix.sdk.app.pay.model;

import java.io.Serializable;

public class CatPoint implements Serializable{

    private String userId;
    private long catPoint;

    public long getCatPoint() {
        return catPoint;
    }

    public void setCatPoint(long catPoint) {
        this.catPoint = catPoint;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
