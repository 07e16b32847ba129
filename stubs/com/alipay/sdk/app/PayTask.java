/* Stand-in for Alipay's client SDK, which no registry serves: a billing stand-in. No Alipay client is
 * here to take the money, so every order comes back unpaid. */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocks until the payment ends; answers resultStatus ("9000" is paid), result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单信息为空");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "未付款");
        }
        result.put("result", "");
        return result;
    }
}
