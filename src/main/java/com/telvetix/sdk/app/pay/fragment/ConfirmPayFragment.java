/*
 * Lets the player pick a payment method for one order, places the order with the server and hands
 * the decrypted result to the chosen method. getInstance packs the two order objects and a
 * listener tag into arguments; init unpacks them, shows the price and fills a grid from the
 * server's pay-way list. A grid tap calls creatOrder, whose listener decrypts the reply and calls
 * toPay, which dispatches to cat-point, WeChat H5, Alipay or MyCard payment. toPay stores the
 * order ID that catptPay and topay later read, so it must run before either of them.
 */
package com.telvetix.sdk.app.pay.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import app.telvetix.sdk.gclogiclibrary.R;

import com.alibaba.fastjson.JSON;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.sdk.GameCatSDKListener;
import com.telvetix.sdk.app.pay.activity.PayResultActivity;
import com.telvetix.sdk.app.pay.model.ConfirmPayWay;
import com.telvetix.sdk.app.pay.model.ConfirmPayWayResult;
import com.telvetix.sdk.app.pay.model.ExterPayInfo;
import com.telvetix.sdk.app.pay.model.PayMetadata;
import com.telvetix.sdk.app.pay.model.SdkPayInfo;
import com.telvetix.sdk.app.pay.mycard.ToMyCardPay;
import com.telvetix.sdk.app.pay.payway.ToALiPay;
import com.telvetix.sdk.app.webview.BaseWebView;
import com.telvetix.sdk.lib.common.base.BaseFragment;
import com.telvetix.sdk.lib.common.common.callback.SDKPayCallBackUtil;
import com.telvetix.sdk.lib.common.common.config.AppInfoManager;
import com.telvetix.sdk.lib.common.common.util.AES.AESUtil;
import com.telvetix.sdk.lib.common.common.widget.ToastUtil;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.network.GameCatApi;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认支付：订单金额和服务端给的支付方式；选一种支付方式就下单，把下单结果交给这种支付方式。
 * 游戏订单用 creatOrder 下单，猫点充值订单（orderType 1）用 topUpCatPoint；不走第三方的支付方式用猫点支付（catptPay）。
 * 不选代金券。
 */
public class ConfirmPayFragment extends BaseFragment implements BaseWebView.PayNoticeInterf {

    /**
     * Argument keys used by getInstance to write the values and by init to read them back.
     */
    private static final String SDK_PAY_INFO = "sdk_pay_info";
    private static final String EXTER_PAY_INFO = "exter_pay_info";
    private SdkPayInfo mSdkPayInfo;
    private ExterPayInfo mExterPayInfo;
    /**
     * Identifies which pay callback SDKPayCallBackUtil should notify; it is passed on to Alipay,
     * MyCard and the pay result page.
     */
    private String mListenerTag;
    /**
     * Set in toPay from the order result; read by catptPay and by topay when it opens the pay
     * result page.
     */
    private String mOrderId;

    /**
     * Both models are Serializable so they can travel in the arguments bundle, and init reads them
     * back under the same keys.
     */
    public static ConfirmPayFragment getInstance(SdkPayInfo sdkPayInfo, ExterPayInfo exterPayInfo, String listenerTag) {
        ConfirmPayFragment fragment = new ConfirmPayFragment();
        Bundle args = new Bundle();
        args.putSerializable(SDK_PAY_INFO, sdkPayInfo);
        args.putSerializable(EXTER_PAY_INFO, exterPayInfo);
        args.putString("listenerTag", listenerTag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLocalLayoutId() {
        return R.layout.gamecat_pay_confirm_pay;
    }

    @Override
    public void init(View view) {
        // Relies on the bundle that getInstance set; a fragment created any other way has no
        // arguments here.
        Bundle args = getArguments();
        mSdkPayInfo = (SdkPayInfo) args.getSerializable(SDK_PAY_INFO);
        mExterPayInfo = (ExterPayInfo) args.getSerializable(EXTER_PAY_INFO);
        mListenerTag = args.getString("listenerTag");
        view.findViewById(R.id.close).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.description)).setText("订单金额：" + mSdkPayInfo.getOrderPrice());

        // titles is built in the same order as payWays, so a grid position indexes payWays
        // directly; for example, tapping the third cell orders with payWays.get(2).
        final List<ConfirmPayWay> payWays = mSdkPayInfo.getPayApisInfo().getList();
        List<String> titles = new ArrayList<>();
        for (ConfirmPayWay payWay : payWays) {
            titles.add(payWay.getTitle());
        }
        GridView gridView = (GridView) view.findViewById(R.id.id_grid_view_pay_way);
        // Each pay-way title becomes one grid cell, drawn with the item layout.
        gridView.setAdapter(new ArrayAdapter<>(mContext, R.layout.gamecat_pay_confirm_pay_way_item, titles));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                creatOrder(payWays.get(position));
            }
        });
    }

    /**
     * 关闭：告诉游戏没有支付
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.close) {
            // Closing without paying reports a failure to the game before the page goes away.
            SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
            finishPage();
        }
    }

    private void creatOrder(final ConfirmPayWay payWay) {
        // The waiting page is closed first in both onSuccess and onFail of the listener below.
        showWaitingFragment("下单中...");
        GameCatSDKListener ordered = new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject message) {
                closeWaitingFragment();
                try {
                    // Code "000" means the order was placed; its data field is AES-encrypted with
                    // the configured key and parses into a ConfirmPayWayResult.
                    if (TextUtils.equals(message.getString("code"), "000")) {
                        String data = AESUtil.decryptAES(message.getString("data"), Config.getAESKey());
                        toPay(payWay, JSON.parseObject(data, ConfirmPayWayResult.class));
                    } else {
                        // On any other code only the server's message is shown; the page stays
                        // open so another method can be chosen.
                        ToastUtil.makeText(getActivity(), message.getString("message"), false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.makeText(getActivity(), "数据解析出错", false);
                }
            }

            @Override
            public void onFail(String message) {
                closeWaitingFragment();
                ToastUtil.makeText(getActivity(), message, false);
            }
        };
        // orderType is 1 only when ExterPayInfo was built with its price and tag constructor,
        // which means a cat-point top-up; every other order goes through creatOrder with the
        // game-order fields.
        if (mExterPayInfo.getOrderType() == 1) {
            GameCatApi.topUpCatPoint(mExterPayInfo.getPrice(), mExterPayInfo.getPriceTagId(), payWay.getPayApiId(), ordered);
        } else {
            GameCatApi.creatOrder(Config.getChannelId(), mExterPayInfo.getCodeNo(), mExterPayInfo.getAmount(),
                    mExterPayInfo.getDescription(), mExterPayInfo.getNotifyUrl(), mExterPayInfo.getExtend(), "",
                    payWay.getPayApiId(), mExterPayInfo.getRoleId(), mExterPayInfo.getRoleName(),
                    mExterPayInfo.getRoleServerName(), ordered);
        }
    }

    /**
     * 把下单结果交给支付方式，同 WebPayFragment.topay：微信H5、支付宝、MyCard
     */
    private void toPay(ConfirmPayWay payWay, ConfirmPayWayResult result) {
        // Stored before the dispatch because catptPay and the WeChat path both read mOrderId
        // afterwards.
        mOrderId = result.getOrderId();
        PayMetadata metaData = result.getMetaData();
        // A pay way without a third party is paid by cat points whatever its payWay name is; a
        // name matching none of the three branches below does nothing further.
        if (!payWay.isHasThirdPay()) {
            catptPay(payWay.getPayApiId());
        } else if (TextUtils.equals(payWay.getPayWay(), "wechat")) {
            // H5支付页不显示，挂在页面上，打开微信时回到 topay
            BaseWebView webViewWX = new BaseWebView(mContext, mContext, metaData.getMweburl(),
                    R.color.gamecat_clolor_transparent, "https://sdk.example");
            // Registering this fragment as the pay notice listener is what makes the hidden page
            // call topay.
            webViewWX.setmPayNoticeInterf(this);
            // The view is kept invisible but still added to the fragment's root, which must be a
            // ViewGroup for the cast to hold, so that it loads.
            webViewWX.setVisibility(View.GONE);
            ((ViewGroup) getView()).addView(webViewWX);
        } else if (TextUtils.equals(payWay.getPayWay(), "alipay")) {
            // The pay price is narrowed to float because ToALiPay reports it with the success
            // callback.
            new ToALiPay().action(mContext, (float) result.getPayPrice(), metaData, mListenerTag);
        } else if (TextUtils.equals(payWay.getPayWay(), "mycard")) {
            // MyCard needs only the authorisation code from the metadata.
            ToMyCardPay.action(mContext, metaData.getAuthCode(), mListenerTag);
        }
    }

    /**
     * 猫点支付：服务端从猫点余额扣款
     */
    private void catptPay(String payApiId) {
        // Reads mOrderId, so it only works after toPay has stored the order.
        GameCatApi.catptPay(mOrderId, payApiId, new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject message) {
                // optString returns an empty string for a missing field, so a reply without a code
                // counts as a failure instead of throwing.
                if (TextUtils.equals(message.optString("code"), "000")) {
                    SDKPayCallBackUtil.getInstance().onSuccess(mListenerTag);
                    finishPage();
                } else {
                    ToastUtil.makeText(getActivity(), message.optString("message"), false);
                    SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
                }
            }

            @Override
            public void onFail(String message) {
                ToastUtil.makeText(getActivity(), message, false);
                SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
            }
        });
    }

    /**
     * 微信H5支付页要打开支付App（resultCode 1）：打开后由支付结果页向服务端查询订单
     */
    @Override
    public void topay(int resultCode, String url, int payType) {
        // Only resultCode 1 leads anywhere; every other code from the web view is ignored.
        if (resultCode != 1) {
            return;
        }
        try {
            // When no app can open the URL, startActivity throws, the player sees the no-WeChat
            // message and the game gets a failure.
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.no_wechat_app, Toast.LENGTH_LONG).show();
            SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
            return;
        }
        // Reached only after the external app was opened; the flag is set before the result page
        // starts.
        AppInfoManager.getInstance().setInstallWeChatOrAli(true);
        // The result page is launched through the plug-in manager and receives the same order ID
        // and listener tag.
        DLIntent intent = new DLIntent("app.telvetix.sdk.gclogiclibrary", PayResultActivity.class.getName());
        intent.putExtra("orderId", mOrderId);
        intent.putExtra("listenerTag", mListenerTag);
        DLPluginManager.getInstance().startPluginActivity(getActivity(), intent);
    }
}
