/*
 * Runs the payment page: a BaseWebView loads the pay URL from UserInfoConfig and calls back into
 * this fragment through three interfaces. topay takes the pay-way JSON and dispatches on payType
 * to a hidden second web view, ToALiPay or ToMyCardPay. toWebPay opens a URL handed over by the
 * page in an external app. Failure paths report onFail for the listener tag from the argument
 * SDKParams, close the page, or both.
 */
package com.telvetix.sdk.app.pay.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.telvetix.sdk.gclogiclibrary.R;

import com.alibaba.fastjson.JSON;
import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.SDKParams;
import com.telvetix.sdk.app.pay.model.ConfirmPayWayResult;
import com.telvetix.sdk.app.pay.model.PayMetadata;
import com.telvetix.sdk.app.pay.mycard.ToMyCardPay;
import com.telvetix.sdk.app.pay.payway.ToALiPay;
import com.telvetix.sdk.app.webview.BaseWebView;
import com.telvetix.sdk.lib.common.base.BaseFragment;
import com.telvetix.sdk.lib.common.common.callback.SDKPayCallBackUtil;
import com.telvetix.sdk.lib.common.common.config.AppInfoManager;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.hybird.WVJBWebViewClient;

public class WebPayFragment extends BaseFragment
		implements View.OnClickListener,BaseWebView.ReturnDataInterf,
		BaseWebView.ClosePageInterf,BaseWebView.InitiatePaymentInterf{



	private BaseWebView webView;
	private String mListenerTag;
	private SDKParams payParams;
	private int mAmount;
	private String mOrderId;

	public static WebPayFragment getInstance(SDKParams payParams){
		WebPayFragment webPayFragment=new WebPayFragment();
		Bundle args = new Bundle();
		// This is the same key the activity uses for its intent extra, and init reads it back from
		// here.
		args.putSerializable("sdk_extra_data",payParams);
		webPayFragment.setArguments(args);
		return webPayFragment;
	}

	@Override
	public void init(View view) {
		Bundle args = getArguments();
		if (args != null) {
			payParams = (SDKParams) args.getSerializable("sdk_extra_data");
			if (payParams != null) {
				mListenerTag = (String) payParams.get("listenerTag", "");
				// The amount is turned into text and parsed: 600 or "600" gives 600, and a missing
				// amount gives 1. A value such as "6.00" throws NumberFormatException, and nothing
				// here catches it.
				mAmount = Integer.parseInt(String.valueOf(payParams.get("amount", 1)));
			}
		}

		// Without a pay URL the fragment reports failure and closes before webView is created.
		// webView then stays null, which canGoBack and goBack check for.
		if (TextUtils.isEmpty(UserInfoConfig.getInstance().getPayWebUrl())) {
			SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
			finishPage();
			return;
		}
		webView = new BaseWebView(getContext(),getActivity(), UserInfoConfig.getInstance().getPayWebUrl(),
				"https://sdk.example", R.color.gamecat_clolor_transparent,true,true,payParams);
		// Page requests land in toClosePage, HandleData, topay and toWebPay on this fragment.
		webView.setmClosePageInterf(this);
		webView.setmReturnDataInterf(this);
		webView.setmInitiatePaymentInterf(this);
		webView.setmListenerTag(mListenerTag);
		RelativeLayout fl = (RelativeLayout) view.findViewById(R.id.fl_webview);

		// Fills the fl_webview container and centres the view in it.
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		rl.addRule(RelativeLayout.CENTER_IN_PARENT);
		fl.addView(webView,rl);
	}

	@Override
	public void onClick(View v) {

	}

	public boolean canGoBack(){
		if(this.webView==null) return false;
		return this.webView.canBack();
	}

	public void goBack(){
		if(this.webView!=null)
		this.webView.goBack();
	}

	@Override
	public void HandleData(String request, Object data, WVJBWebViewClient.WVJBResponseCallback responseCallback) {
		// Only the "web_closeWindow" request has an effect. Other requests and the data are
		// ignored, and responseCallback is not used here.
		if (TextUtils.equals("web_closeWindow",request)){
			finishPage();
		}
	}

	@Override
	public void toClosePage() {
		finishPage();
	}

	//获取支付需要，及跳转第三方支付处理
	@Override
	public void topay(int resultCode, String data, int payType) {
		// Only resultCode 1 is handled; other codes do nothing. The data must parse into a
		// ConfirmPayWayResult with non-null metaData, or the game is told the payment failed.
		if (resultCode == 1) {
			PayMetadata metaData = null;
			try {
				ConfirmPayWayResult confirmPayWayResult = JSON.parseObject(data, ConfirmPayWayResult.class);
				mOrderId = confirmPayWayResult.getOrderId();
				metaData = confirmPayWayResult.getMetaData();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 支付数据不对：告诉游戏支付失败
			if (metaData == null) {
				SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
				finishPage();
				return;
			}
			// These are separate ifs, but payType holds one value, so at most one branch runs.
			// Values other than 1, 2 and 3 leave the page open with no callback.
			if (payType == 1) {//微信
				openWXpay(metaData.getMweburl(), "https://sdk.example");
			}
			if (payType == 2) {//支付宝
				try {
					openALiPayAction(metaData, mOrderId, mAmount);
				} catch (Exception e) {
					e.printStackTrace();
					// If starting the payment throws, the page closes without onFail being called
					// here.
					finishPage();
				}
			}
			if (payType == 3) {//MyCard
				try {
					openMyCardPayAction(metaData, mOrderId, mAmount);
				} catch (Exception e) {
					e.printStackTrace();
					finishPage();
				}
			}
		}
	}

	//MYCARD支付
	private void openMyCardPayAction(PayMetadata md, String out_trade_no, float price) {
		String authCode = md.getAuthCode();
		ToMyCardPay.action(getActivity(), authCode, mListenerTag);
	}

	//微信H5支付
	private void openWXpay(String addr, String referer) {
		// An empty or null address closes the page with no callback.
		if (TextUtils.isEmpty(addr)) {
			finishPage();
		} else {
			// Registers this fragment for the hidden view's callbacks too, so its requests reach
			// the same handlers as the main page's.
			BaseWebView webViewWX = new BaseWebView(mContext, mContext, addr,
					R.color.gamecat_clolor_transparent, referer);
			webViewWX.setmClosePageInterf(this);
			webViewWX.setmReturnDataInterf(this);
			webViewWX.setmInitiatePaymentInterf(this);
			// 不显示，挂在收银台页面上，页面在时一直有效
			webViewWX.setVisibility(View.GONE);
			((RelativeLayout) getView().findViewById(R.id.fl_webview)).addView(webViewWX);
		}
	}

	//支付宝支付
	private void openALiPayAction(PayMetadata md, String out_trade_no, float price) {
		ToALiPay toALiPay = new ToALiPay();
		// Prefers the activity held by GCManager and falls back to mContext when it is null. The
		// price is mAmount widened to float, so 600 becomes 600.0f.
		if (GCManager.getInstance().getActivity() != null) {
			toALiPay.action(GCManager.getInstance().getActivity(), price, md, mListenerTag);
		} else {
			toALiPay.action(mContext, price, md, mListenerTag);
		}

	}

	//H5调用唤起APP支付
	@Override
	public void toWebPay(int type, String url, int payType) {
		// Type 1 opens url in whatever app handles ACTION_VIEW, type 2 closes the page, and other
		// types do nothing.
		if (type == 1) {
			try {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				getActivity().startActivity(intent);//尝试打开三方支付出错未安装支付类APP
			} catch (Exception e) {
				// Reached when starting the activity throws, for example when no app handles the
				// URL. The toast depends on payType (1, 2 or 3, else a generic failure). Failure
				// is reported only while the activity is available, and the page stays open either
				// way.
				AppInfoManager.getInstance().setInstallWeChatOrAli(false);
				if (isAvailableActivity()) {
					if (payType == 1) {
						Toast.makeText(getActivity(), R.string.no_wechat_app, Toast.LENGTH_LONG).show();
					} else if (payType == 2) {
						Toast.makeText(getActivity(), R.string.no_alipay_app, Toast.LENGTH_LONG).show();
					} else if (payType == 3) {
						Toast.makeText(getActivity(), R.string.no_unionpay_app, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getActivity(), R.string.pay_fail, Toast.LENGTH_LONG).show();
					}
					SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
				}
			}
		} else if (type == 2) {
			finishPage();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// WebPayActivity calls this for request code 9999, and it passes the result on to
		// ToMyCardPay.
		ToMyCardPay.onActivityResult(requestCode,resultCode,data);
	}

	@Override
	public int getLocalLayoutId() {
		// This layout must contain the fl_webview RelativeLayout that init and openWXpay add views
		// to.
		return R.layout.gamecat_ad;
	}
}
