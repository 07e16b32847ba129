/*
 * Lazily created single instance whose custom method passes an event code unchanged to
 * GameCatApi.collectEvent.
 */
package com.telvetix.sdk.lib.common.alianalytics;

import com.telvetix.sdk.lib.common.network.GameCatApi;

/**
 * 自定义事件收集：交给服务端的事件上报（GameCatApi.collectEvent）
 */
public class Collect {

    private static Collect collect;

    /**
     * Created on the first call; later calls return the same object.
     */
    public static Collect getInstance() {
        if (collect == null) {
            collect = new Collect();
        }
        return collect;
    }

    /**
     * @param code 六位的事件编号（收银台取支付方式时为 "300001"）
     */
    public void custom(String code) {
        GameCatApi.collectEvent(code);
    }
}
