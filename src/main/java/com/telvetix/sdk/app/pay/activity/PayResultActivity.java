/*
 * Shows the pay result fragment for one order and, when the user backs out, checks that order
 * through GameCatApi and reports success or failure to SDKPayCallBackUtil under the listener tag.
 * Both values come from the launching intent in initData and are handed to the fragment by
 * getFragment.
 */
package com.telvetix.sdk.app.pay.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.talvadex.sdk.GameCatSDKListener;
import com.telvetix.sdk.app.pay.fragment.WXPayResultFragment;
import com.telvetix.sdk.lib.common.base.BaseActivity;
import com.telvetix.sdk.lib.common.common.callback.SDKPayCallBackUtil;
import com.telvetix.sdk.lib.common.common.config.AppInfoManager;
import com.telvetix.sdk.lib.common.common.util.AES.AESUtil;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.network.GameCatApi;

import org.json.JSONObject;

public class PayResultActivity extends BaseActivity {

    private String mOrderId; // 订单ID
    /**
     * Passed unchanged to the fragment and to each SDKPayCallBackUtil call.
     */
    private String mListenerTag;

    @Override
    protected void initData() {
        super.initData();
        // If isInstallWeChatOrAli is false the screen is asked to close, but the method still goes
        // on to read the intent.
        if (!AppInfoManager.getInstance().isInstallWeChatOrAli()) {
            finish();
        }
        Intent intent = getIntent();
        // A null intent leaves both fields null, and they reach the fragment and checkOrder as
        // null.
        if (null != intent) {
            mOrderId = intent.getStringExtra("orderId");
            mListenerTag = intent.getStringExtra("listenerTag");
        }
    }

    @Override
    public Fragment getFragment() {
        return WXPayResultFragment.getInstance(mOrderId, mListenerTag);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        GameCatApi.checkOrder(mOrderId, new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject message) {
                try {
                    // Only a response code of exactly "000" is read further; any other code
                    // reports failure.
                    if (TextUtils.equals(message.getString("code"), "000")) {
                        String data = message.getString("data");
                        // The data field is AES-encrypted; decrypting it with the configured key
                        // yields JSON that carries the hasPay flag.
                        String content = AESUtil.decryptAES(data, Config.getAESKey());
                        JSONObject jsonObject = new JSONObject(content);
                        // A missing hasPay counts as unpaid, so a decrypted {} leads to onFail.
                        boolean hasPay = jsonObject.optBoolean("hasPay", false);
                        if (hasPay) {
                            SDKPayCallBackUtil.getInstance().onSuccess(mListenerTag);
                        } else {
                            SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
                        }
                    } else {
                        SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
                }
            }

            @Override
            public void onFail(String s) {
                // A failed request is reported the same way as an unpaid order.
                SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
            }
        });
    }
}
