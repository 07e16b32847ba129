/*
 * Routes payment results to pending listeners matched by tag. A success first sends a local
 * "sync_web_data" broadcast. Then, as with a failure, only the first listener whose tag matches is
 * called and removed, so each registered payment is answered once.
 */
package com.telvetix.sdk.lib.common.common.callback;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.talvadex.sdk.GCManager;
import com.telvetix.sdk.app.pay.interf.GameCatPayInterf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 支付回调工具类
 */
public class SDKPayCallBackUtil {

    private List<GameCatPayInterf> listeners = new ArrayList<>();

    private static SDKPayCallBackUtil instance;

    private SDKPayCallBackUtil() {

    }

    public static SDKPayCallBackUtil getInstance() {
        if (instance == null) {
            instance = new SDKPayCallBackUtil();
        }

        return instance;
    }

    public void onSuccess(String tag) {
        Intent intent = new Intent();
        intent.setAction("sync_web_data");
        // The broadcast goes out even when no listener matches. It uses the activity held by
        // GCManager as its context.
        LocalBroadcastManager.getInstance(GCManager.getInstance().getActivity()).sendBroadcast(intent);

        for (GameCatPayInterf gameCatPayInterf : listeners) {
            // TextUtils.equals treats two nulls as equal, so a null tag matches a listener whose
            // tag is null.
            if (gameCatPayInterf != null && TextUtils.equals(tag, gameCatPayInterf.getTag())) {
                try {
                    JSONObject callBackData = new JSONObject();
                    callBackData.put("message", "支付成功");
                    gameCatPayInterf.onSuccess(callBackData);
                    // The removal inside the for-each is followed by break, so the iterator never
                    // advances past the change. If onSuccess throws, the removal is skipped and
                    // the listener stays registered.
                    listeners.remove(gameCatPayInterf);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
        }
    }

    /**
     * 第三方支付成功：回调与 onSuccess(tag) 相同，payWay 与 amount 只说明来源
     */
    public void onSuccess(String tag, String payWay, double amount) {
        onSuccess(tag);
    }

    public void addLisener(GameCatPayInterf payListener) {
        if (!listeners.contains(payListener)) {
            listeners.add(payListener);
        }
    }

    public void onFail(String tag) {
        for (GameCatPayInterf gameCatPayInterf : listeners) {
            if (gameCatPayInterf != null && TextUtils.equals(tag, gameCatPayInterf.getTag())) {
                JSONObject callBackData = new JSONObject();
                try {
                    callBackData.put("message", "支付失败");
                    // Unlike success, failure hands the listener a JSON string holding a message
                    // field rather than the JSONObject itself.
                    gameCatPayInterf.onFail(callBackData.toString());
                    listeners.remove(gameCatPayInterf);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            }
        }
    }
}
