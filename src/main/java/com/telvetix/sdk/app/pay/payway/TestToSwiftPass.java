/*
 * Runs a sample payment from start to finish. toPay builds fixed request data, and toWeiXinPay
 * starts a background task from the main thread. The task posts a signed XML order to the gateway
 * and parses the XML reply into a map. On status "0" it hands the returned token to PayPlugin for
 * an H5 payment. A progress dialog held on the instance is shown before the request and dismissed
 * when the reply arrives or when a 30-second timer cancels the task. Results reach the user only
 * as toasts.
 */
package com.telvetix.sdk.app.pay.payway;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.swiftfintech.pay.MainApplication;
import com.swiftfintech.pay.activity.PayPlugin;
import com.swiftfintech.pay.bean.RequestMsg;
import com.swiftfintech.pay.utils.MD5;
import com.swiftfintech.pay.utils.SignUtils;
import com.swiftfintech.pay.utils.Util;
import com.swiftfintech.pay.utils.XmlUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class TestToSwiftPass {
    /**
     * Both showLoading and dismissMyLoading act only while this is true, and it starts true.
     */
    private Boolean isLoading = true;
    /**
     * Created lazily by showLoading and set back to null on dismiss, so the next showLoading
     * builds a new dialog.
     */
    private ProgressDialog loadingDialog = null;

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static final String URL = "https://pay.swiftpass.cn/pay/gateway";
    private static final String SUCCEESS = "0";

    public TestToSwiftPass() {
    }

    /**
     * Fixed values for a test order. Of these, only mchId, notifyUrl, money and signKey are read
     * when the request body is built.
     */
    public ParamData createTestData() {
        ParamData paramData = new ParamData();
        paramData.commodityName = "app测试商户";
        paramData.mchId = "YOUR_MCH_ID";
        paramData.notifyUrl = "http://zhifu.dev.swiftpass.cn/spay/payClintNotify";
        paramData.outTradeNo = "201710201346";
        paramData.appId = "YOUR_WX_APP_ID";
        paramData.money = "1";
        paramData.signKey = "YOUR_SIGN_KEY";
        paramData.appId = "YOUR_WX_APP_ID";

        paramData.token_id = "YOUR_TOKEN_ID";
        return paramData;
    }

    /**
     * Request values with defaults; money is the amount string sent as total_fee.
     */
    public static class ParamData {
        public String commodityName = "";
        public String payType = "unified.trade.pay";
        public String payApiVersion = "2.0";
        public String mchId = "";
        public String notifyUrl = "";
        public String outTradeNo = "";
        public String appId = "";
        public String money = "0";
        public String disabledCreditCard = "0";
        public String signKey = "";
        public String token_id = "";
    }

    public void showLoading(Context activity, String tips) {
        if (isLoading) {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(activity, 0);
                // Not cancelable, so the user cannot close it while the request runs.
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


    /**
     * Creates a new instance for each payment, so each call has its own dialog, handler and timer.
     */
    public static void toPay(Activity activity) {
        TestToSwiftPass testToSwiftPass = new TestToSwiftPass();
        testToSwiftPass.toWeiXinPay(activity, testToSwiftPass.createTestData());
    }


    public void toWeiXinPay(Activity activity, ParamData paramData) {


        final GetPrepayIdTask mTask = new GetPrepayIdTask(activity, paramData);
        // AsyncTask.execute must be called on the main thread, and posting to a main-looper
        // handler lets toWeiXinPay be called from any thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mTask.execute();
            }
        });

        // After 30 × 1000 = 30000 ms the dialog is dismissed and the task is cancelled with
        // interruption. If the task already finished, the dialog is already null and the cancel
        // has no effect. If the task is still running, AsyncTask skips onPostExecute, so no toast
        // appears.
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
        /**
         * Holds the order number generated while the request body is built.
         */
        String payOrderNo;
        ParamData paramData;

        public GetPrepayIdTask(Activity activity, ParamData paramData) {
            this.activity = activity;
            this.paramData = paramData;
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            dismissMyLoading();
            // Null means the gateway returned nothing or the reply could not be parsed.
            if (result == null) {
                Toast.makeText(activity, String.format("获取prepayid失败，原因%s", "网关无返回或返回无法解析"), Toast.LENGTH_LONG).show();
            } else {
                String returnCode = result.get("status");
                // Status "0" marks success; the check ignores case and is false when status is
                // missing.
                if (SUCCEESS.equalsIgnoreCase(returnCode)) {
                    Toast.makeText(activity, "获取prepayid成功", Toast.LENGTH_LONG).show();

                    RequestMsg msg = new RequestMsg();
                    msg.setTokenId(result.get("token_id"));
                    msg.setTradeType(MainApplication.PAY_WX_WAP);
                    // Passes the token from the gateway reply to the payment plugin as a WAP trade
                    // type.
                    PayPlugin.unifiedH5Pay(activity, msg);


                } else {
                    Toast.makeText(activity, String.format("获取prepayid失败，原因%s", result.get("message")), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            showLoading(activity, "正在获取预支付订单...");
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            // Stays null for a missing or empty body or a parse exception, which onPostExecute
            // reports as a failure.
            Map<String, String> map = null;

            String entity = getParams();
            byte[] buf = Util.httpPost(URL, entity);
            if (buf != null && buf.length != 0) {
                // Decodes the reply bytes with the platform default charset.
                String content = new String(buf);
                try {
                    map = XmlUtils.parse(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return map;
        }

        private String getParams() {
            // LinkedHashMap keeps insertion order, so the XML fields come out in the order they
            // are put here.
            Map<String, String> params = new LinkedHashMap<String, String>();

            params.put("device_info", "AND_SDK");
            params.put("mch_app_name", "王者荣耀");
            params.put("mch_app_id", "com.tencent.tmgp.sgame");
            params.put("body", "SPay收款");
            params.put("service", "unified.trade.pay");
            params.put("version", "2.0");
            params.put("mch_id", paramData.mchId);
            params.put("notify_url", paramData.notifyUrl);
            params.put("nonce_str", genNonceStr());
            payOrderNo = genOutTradNo();
            params.put("out_trade_no", payOrderNo);
            params.put("mch_create_ip", "127.0.0.1");
            params.put("total_fee", paramData.money);
            params.put("limit_credit_pay", "0");

            // The signature is computed over all fields above and only then added, so sign never
            // covers itself.
            String sign = createSign(paramData.signKey, params);

            params.put("sign", sign);

            return XmlUtils.toXml(params);
        }

        /**
         * Appends "&key=" and the sign key to the parameter string built by SignUtils, then hashes
         * it with MD5 and upper-cases the result to produce the sign field.
         */
        private String createSign(String signKey, Map<String, String> params) {
            // The capacity is only a size hint of 10 characters per entry plus one for the key:
            // with 14 entries that is 150, and the builder grows beyond it if needed.
            StringBuilder buf = new StringBuilder((params.size() + 1) * 10);
            SignUtils.buildPayParams(buf, params, false);
            buf.append("&key=").append(signKey);
            String preStr = buf.toString();
            String sign = null;
            try {
                sign = MD5.md5s(preStr).toUpperCase();
            } catch (Exception e) {
                sign = MD5.md5s(preStr).toUpperCase();
            }

            return sign;
        }


        /**
         * Hashes the decimal text of a random int from 0 to 9999, so at most 10000 distinct nonces
         * exist.
         */
        private String genNonceStr() {
            Random random = new Random();
            return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
        }

        /**
         * Joins month, day, hour, minute and second with a random int and keeps the first 15
         * characters. For example, "1020134612" followed by "123456789" gives "102013461212345".
         */
        private String genOutTradNo() {
            SimpleDateFormat format = new SimpleDateFormat(
                    "MMddHHmmss");
            Date date = new Date();
            String key = format.format(date);
            Random r = new Random();
            key = key + r.nextInt();
            key = key.substring(0, 15);
            return key;
        }
    }

}
