/*
 * Shows an agreement page in a BaseWebView and decides what happens when that page asks to close.
 * The factories put the page address and an isCanGoBack flag into the arguments, and init reads
 * them back before building the web view. Closing goes back to the previous fragment when the flag
 * is set. Otherwise it opens the ad page through the plugin loader, or broadcasts a user-init
 * request, and then finishes the host activity.
 */
package com.telvetix.sdk.app.usercenter.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.telvetix.sdk.gclogiclibrary.R;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.SDKParams;
import com.telvetix.sdk.app.splash.activity.SplashActivity;
import com.telvetix.sdk.app.usercenter.activity.UserActivity;
import com.telvetix.sdk.app.usercenter.activity.UserActivityManager;
import com.telvetix.sdk.app.webview.BaseWebView;
import com.telvetix.sdk.lib.common.base.BaseFragment;
import com.telvetix.sdk.lib.common.base.IActivity;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.hybird.WVJBWebViewClient;
import com.telvetix.sdk.lib.common.common.util.FragmentManagerUtil;
import com.telvetix.sdk.lib.common.network.DomainUrl;

public class AgreementFragment extends BaseFragment implements View.OnClickListener,
        BaseWebView.ReturnDataInterf, IActivity.IFragment {
    private BaseWebView webView;
    /**
     * Stays empty if init finds no arguments, so the web view is then built with an empty address.
     */
    private String mUrl = "";
    /**
     * Read from the arguments; it decides both how the page closes and what BackPressed reports.
     */
    private boolean isCanGoBack;


    /**
     * The isThird query value is the opposite of the flag: getInstance(true) appends
     * "?isThird=false" and getInstance(false) appends "?isThird=true".
     */
    public static AgreementFragment getInstance(boolean isCanGoBack) {
        AgreementFragment agreementFragment = new AgreementFragment();
        Bundle bundle = new Bundle();
        if (isCanGoBack)
            bundle.putString("url", DomainUrl.getAgreementUrl() + "?isThird=" + false);
        else
            bundle.putString("url", DomainUrl.getAgreementUrl() + "?isThird=" + true);
        bundle.putBoolean("isCanGoBack", isCanGoBack);
        agreementFragment.setArguments(bundle);
        return agreementFragment;
    }


    /**
     * 打开给定地址的协议页（协议行里的用户协议、隐私政策链接），关闭时回到上一页
     */
    public static AgreementFragment getInstance(String url) {
        AgreementFragment agreementFragment = new AgreementFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isCanGoBack", true);
        agreementFragment.setArguments(bundle);
        return agreementFragment;
    }

    @Override
    public void init(View view) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString("url");
            // The default of true applies only when the key is absent; both factories always store
            // it.
            isCanGoBack = bundle.getBoolean("isCanGoBack", true);
        }
        // Must run after the arguments are read, because the URL is passed into the constructor.
        webView = new BaseWebView(getContext(), getActivity(), mUrl, R.color.gamecat_clolor_transparent, true);
        // Registers this fragment so that messages from the page reach HandleData.
        webView.setmReturnDataInterf(this);
        RelativeLayout fl_webview = (RelativeLayout) view.findViewById(R.id.fl_webview);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        fl_webview.addView(webView, lp);
    }

    @Override
    public int getLocalLayoutId() {
        return R.layout.gamecat_ad;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hooks this fragment into the current UserActivity when one is registered; nothing is
        // hooked if it is null.
        UserActivity userActivity = UserActivityManager.getInstance().getmUserActivity();
        if (userActivity != null) {
            userActivity.setFragmentFun(this);
        }
    }

    @Override
    public void HandleData(String method, Object data, WVJBWebViewClient.WVJBResponseCallback callback) {
        // Every other method name from the page is ignored.
        if (TextUtils.equals("web_closeWindow", method)) {
            // 可返回时退回上一个fragment,否则打开广告页或通知初始化用户后结束页面
            if (isCanGoBack) {
                FragmentManagerUtil.getInstance().backFragment(getActivity());
            } else {
                // An empty or null ad URL skips the ad page and takes the broadcast path instead.
                if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getAdverUrl())) {
                    // The launch context is the SDK manager's activity, not this fragment's host.
                    Activity activity = GCManager.getInstance().getActivity();
                    SDKParams params = new SDKParams();
                    // pageType 2 and the ad URL travel to SplashActivity inside the sdk_extra_data
                    // extra.
                    params.put("pageType", 2);
                    params.put("url", UserInfoConfig.getInstance().getAdverUrl());
                    DLIntent intent = new DLIntent("app.telvetix.sdk.gclogiclibrary", SplashActivity.class.getName());
                    intent.putExtra("sdk_extra_data", params);
                    DLPluginManager.getInstance().startPluginActivity(activity, intent);
                } else {
                    Intent mIntent = new Intent();
                    mIntent.setAction("GAMECAT_BROADCAST_INIT_USER");
                    LocalBroadcastManager.getInstance(GCManager.getInstance().getActivity()).sendBroadcast(mIntent);
                    if (webView != null) {
                        // Released only on this branch; the ad-page branch leaves the web view
                        // alone.
                        webView.destoryWebview();
                    }
                }
                // Runs after either non-back branch, so the host activity always closes once the
                // page does not go back.
                getActivity().finish();
            }
        }
    }

    /**
     * Reports the same flag that chose the close behaviour.
     */
    @Override
    public boolean BackPressed() {
        return isCanGoBack;
    }


}
