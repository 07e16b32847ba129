/*
 * Serializable holder for a list of pay ways; the list is null until setList runs or
 * deserialization fills it.
 */
package com.telvetix.sdk.app.pay.model;

import java.io.Serializable;
import java.util.List;

public class ConfirmPayWayList implements Serializable{

    private List<ConfirmPayWay> list;

    public List<ConfirmPayWay> getList() {
        return list;
    }

    public void setList(List<ConfirmPayWay> list) {
        this.list = list;
    }
}
