/*
 * Runs an Alipay payment off the main thread and reports the outcome back on the activity's UI
 * thread through SDKPayCallBackUtil. Missing metadata or an empty orderInfo fails at once, without
 * starting a thread. Otherwise a new thread blocks in payV2, then posts the result check to the UI
 * thread. Only resultStatus 9000 counts as success, reported with the "AliPay" name and the given
 * price.
 */
package com.telvetix.sdk.app.pay.payway;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.telvetix.sdk.app.pay.model.PayMetadata;
import com.telvetix.sdk.lib.common.common.callback.SDKPayCallBackUtil;

import java.util.Map;

/**
 * 支付宝App支付：把下单得到的订单信息交给支付宝SDK，结果回调给游戏
 */
public class ToALiPay {

    public void action(final Activity activity, final float price, PayMetadata md, final String listenerTag) {
        // A null metadata object is treated like empty order info.
        final String orderInfo = md != null ? md.getOrderInfo() : null;
        if (TextUtils.isEmpty(orderInfo)) {
            SDKPayCallBackUtil.getInstance().onFail(listenerTag);
            return;
        }
        // payV2 等到支付结束才返回，不能在主线程调用
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 9000 支付成功；取消、失败、处理中都按未支付回调
                        if (result != null && TextUtils.equals(result.get("resultStatus"), "9000")) {
                            // The price is reported exactly as the caller passed it, not read from
                            // Alipay's result.
                            SDKPayCallBackUtil.getInstance().onSuccess(listenerTag, "AliPay", price);
                        } else {
                            SDKPayCallBackUtil.getInstance().onFail(listenerTag);
                        }
                    }
                });
            }
        }).start();
    }
}
