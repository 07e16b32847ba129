/*
 * Starts a payment from a token issued elsewhere, with no gateway call. The token is wrapped in a
 * map shaped like a gateway reply, so the same result handling applies as for a live request. A
 * status of "0" passes the token to PayPlugin for an H5 payment, and failures go to
 * SDKPayCallBackUtil under the caller's listener tag. A progress dialog covers the step, and a
 * 30-second timer dismisses it and cancels the task.
 */
package com.telvetix.sdk.app.pay.payway;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;
import com.telvetix.sdk.lib.common.common.callback.SDKPayCallBackUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class ToSwiftPass {
    private Boolean isLoading = true;
    private ProgressDialog loadingDialog = null;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static final String SUCCEESS = "0";

    public ToSwiftPass() {
    }

    /**
     * Each call uses a new instance with its own dialog and handler; mListenerTag selects whose
     * failure callback fires.
     */
    public static void toPay(Activity activity, String tokenId, String mListenerTag) {
        ToSwiftPass toSwiftPass = new ToSwiftPass();
        toSwiftPass.toWeiXinPay(activity, tokenId, mListenerTag);
    }

    public void showLoading(Context activity, String tips) {
        if (isLoading) {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(activity, 0);
                loadingDialog.setCancelable(false);
            }
            loadingDialog.show();
            loadingDialog.setMessage(tips);
        }
    }

    public void dismissMyLoading() {
        if (isLoading) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
                loadingDialog = null;
            }
        }
    }


    public void toWeiXinPay(Activity activity, String tokenId, String mListenerTag) {

        final GetPrepayIdTask mTask = new GetPrepayIdTask(activity, tokenId, mListenerTag);
        // Posted to the main looper because AsyncTask.execute must be called on the main thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTask.execute();
            }
        });

        // After 30000 ms the dialog is dismissed and the task is cancelled; a cancelled task never
        // reaches onPostExecute, so no callback fires in that case.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissMyLoading();
                mTask.cancel(true);
            }
        }, 30 * 1000);
    }


    private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {
        Activity activity;
        String tokenId;
        String mListenerTag;

        public GetPrepayIdTask(Activity activity, String tokenId, String mListenerTag) {
            this.activity = activity;
            this.tokenId = tokenId;
            this.mListenerTag = mListenerTag;
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            dismissMyLoading();
            // A null or empty tokenId ends up here and is reported as a failure.
            if (result == null) {
                SDKPayCallBackUtil.getInstance().onFail(mListenerTag);

            } else {
                String returnCode = result.get("status");
                // Exact match; with the map built in doInBackground this holds whenever result is
                // non-null.
                if (SUCCEESS.equals(returnCode)) {
                    RequestMsg msg = new RequestMsg();
                    msg.setTokenId(result.get("token_id"));
                    msg.setTradeType(MainApplication.PAY_WX_WAP);
                    PayPlugin.unifiedH5Pay(activity, msg);
                } else {
                    SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            showLoading(activity, "正在获取预支付订单...");
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            Map<String, String> map = null;

            // A non-empty token becomes status "0" plus token_id; otherwise the result stays null.
            if (!TextUtils.isEmpty(tokenId)) {
                map = new LinkedHashMap<String, String>();
                map.put("status", "0");
                map.put("token_id", tokenId);
            }

            return map;
        }

    }

}
