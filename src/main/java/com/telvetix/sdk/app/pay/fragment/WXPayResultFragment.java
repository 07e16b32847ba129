/*
 * Screen whose two buttons both ask the server whether an order was paid. Arguments carry the
 * order id and a listener tag; init reads them and binds both buttons to this fragment, and each
 * click runs checkOrder. Success is reported under the tag only when the reply code is "000" and
 * the AES-decrypted data holds hasPay true; every other outcome reports failure. The host activity
 * is finished as soon as the request is sent, not when the reply comes back.
 */
package com.telvetix.sdk.app.pay.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

import com.talvadex.sdk.GameCatSDKListener;
import com.telvetix.sdk.app.uitl.ThemeUtil;
import com.telvetix.sdk.lib.common.base.BaseFragment;
import com.telvetix.sdk.lib.common.common.callback.SDKPayCallBackUtil;
import com.telvetix.sdk.lib.common.common.util.AES.AESUtil;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.network.GameCatApi;

import org.json.JSONObject;

/**
 * @desc: 微信支付完成后的界面
 */
public class WXPayResultFragment extends BaseFragment {

    private String mOrderId;
    private String mListenerTag;
    private TextView tv_cancel;
    private TextView tv_continue;

    /**
     * Values go into the arguments bundle rather than fields, so the system can recreate the
     * fragment with them intact.
     */
    public static WXPayResultFragment getInstance(String orderId, String mListenerTag) {
        Bundle args = new Bundle();
        args.putString("orderId", orderId);
        args.putString("listenerTag", mListenerTag);
        WXPayResultFragment fragment = new WXPayResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init(View view) {
        // Runs first so mOrderId and mListenerTag are set before any click can call checkOrder.
        initData();
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_continue = (TextView) view.findViewById(R.id.tv_continue);
        ThemeUtil.setThemeColor(tv_continue);
        tv_cancel.setOnClickListener(this);
        tv_continue.setOnClickListener(this);
    }

    private void initData() {
        Bundle bundle = getArguments();
        if(bundle!=null){
            // A missing key leaves the field null, and a null order id is passed to the server
            // call unchanged.
            if(bundle.containsKey("orderId")){
                this.mOrderId =  bundle.getString("orderId");
            }
            if(bundle.containsKey("listenerTag")){
                this.mListenerTag =  bundle.getString("listenerTag");
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                checkOrder();
                break;
            case R.id.tv_continue:
                checkOrder();
                break;
        }
    }

    @Override
    public int getLocalLayoutId() {
        return R.layout.gamecat_wxpay_result_layout;
    }

    private void checkOrder(){
        GameCatApi.checkOrder(mOrderId, new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject message) {
                try {
                    // A JSON error, a failed decrypt or a missing data key throws into the catch
                    // below, which also reports failure; a missing hasPay counts as unpaid.
                    if (TextUtils.equals(message.getString("code"), "000")) {
                        String data = message.getString("data");
                        data = AESUtil.decryptAES(data, Config.getAESKey());
                        JSONObject dataJson = new JSONObject(data);
                        boolean hasPay = dataJson.optBoolean("hasPay", false);
                        if(hasPay){
                            SDKPayCallBackUtil.getInstance().onSuccess(mListenerTag);
                        }else{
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
            public void onFail(String message) {
                SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
            }
        });
        if(isAvailableActivity()){
            getActivity().finish();
        }
    }
}
