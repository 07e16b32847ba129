/*
 * Progress dialog that fetches pay options for an order as soon as its view exists, then replaces
 * itself with the confirm screen. init reads the caller's ExterPayInfo and listener tag from the
 * arguments. getPayInfo picks the price by order type, sends it with the platform, decrypts the
 * reply with the AES key and parses it into SdkPayInfo. On a good reply openPayAction swaps in
 * ConfirmPayFragment in the same activity. On a bad code, a parse error or a network failure it
 * shows a toast, reports failure under the tag and finishes the activity.
 */
package com.telvetix.sdk.app.pay.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.GameCatSDKListener;
import com.telvetix.sdk.app.pay.model.ExterPayInfo;
import com.telvetix.sdk.app.pay.model.SdkPayInfo;
import com.telvetix.sdk.lib.common.alianalytics.Collect;
import com.telvetix.sdk.lib.common.base.CircleProgressDialogFragment;
import com.telvetix.sdk.lib.common.common.callback.SDKPayCallBackUtil;
import com.telvetix.sdk.lib.common.common.util.AES.AESUtil;
import com.telvetix.sdk.lib.common.common.util.FragmentManagerUtil;
import com.telvetix.sdk.lib.common.common.widget.ToastUtil;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.network.GameCatApi;

import org.json.JSONObject;

public class WaitingFragment extends CircleProgressDialogFragment {

    private static final String EXTER_PAY_INFO = "exter_pay_info";
    private ExterPayInfo mExterPayInfo;
    private String mListenerTag;

    /**
     * A null pay info or an empty tag is left out of the bundle, but getPayInfo reads
     * mExterPayInfo unchecked, so callers must pass a non-null one.
     */
    public static WaitingFragment getInstance(String waitingText, ExterPayInfo exterPayInfo,String mListenerTag) {
        WaitingFragment fragment = new WaitingFragment();
        Bundle args = new Bundle();
        args.putString("waitingMessage",waitingText);
        if(null!= exterPayInfo)
            args.putSerializable(EXTER_PAY_INFO,exterPayInfo);
        if(!TextUtils.isEmpty(mListenerTag)){
            args.putString("listenerTag",mListenerTag);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init(View view) {
        super.init(view);
        Bundle bundle = getArguments();
        if(bundle!=null){
            if(bundle.containsKey(EXTER_PAY_INFO)){
                this.mExterPayInfo = (ExterPayInfo)bundle.getSerializable(EXTER_PAY_INFO);
            }
            if(bundle.containsKey("listenerTag")){
                this.mListenerTag =  bundle.getString("listenerTag");
            }
        }
        // 数据收集
        Collect.getInstance().custom("300001");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getPayInfo();
    }

    private void getPayInfo() {
        double orderPrice;
        // Order type 1 sends price and any other type sends amount; with type 1, price 6.0 and
        // amount 0, the request carries 6.0.
        if(mExterPayInfo.getOrderType()==1){
            orderPrice = mExterPayInfo.getPrice();
        }else{
            orderPrice = mExterPayInfo.getAmount();
        }
        // Falls back to platform 0 when no SDK config has been set.
        int platform =0;
        if(GCManager.getInstance().getGCConfig()!=null){
            platform = GCManager.getInstance().getGCConfig().getPlatform();
        }
        GameCatApi.getPayInfo(platform, mExterPayInfo.getOrderType(), orderPrice,new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject message) {
                try {
                    // Only code "000" leads on; any other code shows the server's message, reports
                    // failure and finishes the activity.
                    if (TextUtils.equals(message.getString("code"), "000")) {
                        String data = message.getString("data");
                        data = AESUtil.decryptAES(data, Config.getAESKey());
                        SdkPayInfo sdkPayInfo = JSON.parseObject(data,SdkPayInfo.class);
                        openPayAction(sdkPayInfo,mExterPayInfo);
                    } else {
                        ToastUtil.makeText(getActivity(), message.getString("message"), false);
                        SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    // Also reached by anything thrown in openPayAction or by a reply lacking code,
                    // data or message; the toast, failure report and finish run only while the
                    // activity is available.
                    e.printStackTrace();
                    if(isAvailableActivity()){
                        ToastUtil.makeText(getActivity(), "数据解析出错", false);
                        SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
                        getActivity().finish();
                    }
                }
            }

            @Override
            public void onFail(String message) {
                if(isAvailableActivity()){
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtil.makeText(getActivity(), message, false);
                    }
                    getActivity().finish();
                }
                // Failure is reported even when the activity has gone, so the caller's callback
                // still learns of it.
                SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
            }
        });
    }

    /**
     * 开始支付
     * @param sdkPayInfo
     * @param exterPayInfo
     */
    private void openPayAction(SdkPayInfo sdkPayInfo, ExterPayInfo exterPayInfo) {
        // The same listener tag is handed on so the confirm screen reports its outcome to the
        // caller that started this payment.
        ConfirmPayFragment fragment = ConfirmPayFragment.getInstance(sdkPayInfo,exterPayInfo,mListenerTag);
        // Once closed, this fragment has no activity: the new one opens in the activity taken here.
        FragmentActivity activity = getActivity();
        FragmentManagerUtil.getInstance().closeFragment(activity, this, false);
        FragmentManagerUtil.getInstance().openFragment(activity, fragment);
    }

}
