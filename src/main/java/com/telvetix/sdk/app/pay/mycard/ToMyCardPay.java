/*
 * Starts a MyCard payment and turns the payment activity's result into success or failure
 * callbacks keyed by the listener tag saved when the payment began. action stores the tag and
 * launches the payment activity. onActivityResult later reads the JSON result for request code
 * 9999, reports through SDKPayCallBackUtil, and on success sends the trade details to the server
 * through callServer. A failed server call schedules another attempt three seconds later;
 * callCount is shared across attempts, so at most three are made per payment.
 */
package com.telvetix.sdk.app.pay.mycard;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.talvadex.sdk.GameCatSDKListener;
import com.telvetix.sdk.lib.common.common.callback.SDKPayCallBackUtil;
import com.telvetix.sdk.lib.common.network.GameCatApi;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

public class ToMyCardPay {

    /**
     * Static, so it always holds the tag from the most recent action call, and every callback in
     * onActivityResult reports to that tag.
     */
    private static String ListenerTag;
    /**
     * Server notification attempts for the current payment: reset to 0 before the first attempt
     * and raised by each callServer call.
     */
    static int callCount;

    /**
     * Handles the result returned by the MyCard payment activity.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Wrapped in try because a null data makes data.toString() throw; only this log line
            // is skipped in that case.
            Log.d("GC_Mycard", "requestCode:" + requestCode + ", resultCode:" + resultCode + "data:" + data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (requestCode == 9999) {
            if (Activity.RESULT_OK == resultCode) {
                try {
                    Log.d("GC_Mycard", data.getStringExtra(Config.PaySDK_Result));
                    JSONObject obj = new JSONObject(data.getStringExtra(Config.PaySDK_Result));
                    // Success needs both returnCode 1 and payResult 3. Any other pair reports
                    // failure, and so does a missing field, since optInt gives 0.
                    if (obj.optInt("returnCode") == 1 && obj.optInt("payResult") == 3) {
                        String amountStr = obj.optString("amount");
                        // A missing or non-numeric facTradeSeq makes Long.valueOf throw before
                        // onSuccess runs, so the catch reports failure instead.
                        Long facTradeSeq = Long.valueOf(obj.optString("facTradeSeq"));
                        // The caller is told of success before the server is notified, so a
                        // failing server callback never changes that result. The amount goes to
                        // the callback as a double and to the server truncated to int, e.g.
                        // "150.0" gives 150.0 and 150.
                        SDKPayCallBackUtil.getInstance().onSuccess(ListenerTag, "MyCard", Double.parseDouble(amountStr));
                        String myCardTradeNo = obj.optString("myCardTradeNO");
                        callCount = 0;
                        callServer((int) Double.parseDouble(amountStr), facTradeSeq, myCardTradeNo);
                    } else {
                        SDKPayCallBackUtil.getInstance().onFail(ListenerTag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SDKPayCallBackUtil.getInstance().onFail(ListenerTag);
                }
            } else {
                SDKPayCallBackUtil.getInstance().onFail(ListenerTag);
            }
        }
    }

    private static void callServer(final Integer amount, final Long facTradeSeq, final String myCardTradeNo) {
        callCount++;
        GameCatApi.myCardPayCallback(facTradeSeq, amount, myCardTradeNo, new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject object) {

            }

            @Override
            public void onFail(String msg) {
                //用定时器进行3次回调,3秒一次
                final Timer timer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        // The failing attempt has already raised callCount. Starting from 0, this
                        // allows attempts 1, 2 and 3, then stops.
                        if (callCount < 3) {
                            callServer(amount, facTradeSeq, myCardTradeNo);
                        }
                    }
                };
                timer.schedule(task, 3000);
            }
        }, "ToMyCardPay");
    }

    public static void action(Activity mainActivity, String payInfo, String listenerTag) {
        ListenerTag = listenerTag;
        // The tag is stored first, so this immediate failure for empty or null payInfo reaches the
        // right listener without opening the payment screen.
        if (TextUtils.isEmpty(payInfo)) {
            SDKPayCallBackUtil.getInstance().onFail(ListenerTag);
            return;
        }
        MyCardSDK sdk = new MyCardSDK(mainActivity);
        sdk.StartPayActivityForResult(false, payInfo);
    }

}
