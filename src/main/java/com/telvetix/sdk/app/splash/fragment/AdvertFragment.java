/*
 * Shows a URL in a BaseWebView that fills the layout's fl_webview container. getInstance stores
 * the url in the arguments, onCreateView reads it, and onViewCreated builds the web view with this
 * fragment as its close and return-data listener. A close request, or the messages
 * "web_closeWindow" and "web_openApp", finishes the host activity. When destroyed, it sends a
 * local BROADCAST_INIT_USER broadcast and then tears down the web view. canGoBack and goBack let
 * the host step back through web history.
 */
package com.telvetix.sdk.app.splash.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.telvetix.sdk.gclogiclibrary.R;

import com.talvadex.sdk.GCManager;
import com.telvetix.sdk.app.dlproxy.bridge.PluginService;
import com.telvetix.sdk.app.webview.BaseWebView;
import com.telvetix.sdk.lib.common.common.hybird.WVJBWebViewClient;

public class AdvertFragment extends Fragment implements View.OnClickListener, BaseWebView.ReturnDataInterf, BaseWebView.ClosePageInterf {

    private BaseWebView webView;
    /**
     * Stays "" when the fragment has no arguments; getString returns null if the bundle lacks
     * "url".
     */
    private  String mUrl="";
    public static AdvertFragment getInstance(String url) {
        AdvertFragment fragment = new AdvertFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString("url");
        }
        return inflater.inflate(R.layout.gamecat_ad, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView, so mUrl already holds the argument here.
        webView=new BaseWebView(getContext(), getActivity(),mUrl, R.color.gamecat_clolor_transparent,true);
        webView.setmClosePageInterf(this);
        webView.setmReturnDataInterf(this);
        RelativeLayout frameLayout= (RelativeLayout) view.findViewById(R.id.fl_webview);
        // Match-parent size plus centring makes the web view cover the whole container.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        frameLayout.addView(webView,params);
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The broadcast goes out through GCManager's activity as context, before the web view is
        // torn down.
        Intent broadcast=new Intent();
        broadcast.setAction(PluginService.BROADCAST_INIT_USER);
        LocalBroadcastManager.getInstance(GCManager.getInstance().getActivity()).sendBroadcast(broadcast);
        if (webView!=null){
            webView.destoryWebview();
        }
    }

    public boolean canGoBack(){
        // Before onViewCreated there is no web view, so there is no history to go back to.
        if (webView==null){
            return false;
        }
        return  webView.canBack();
    }

    public void goBack(){
        if (webView!=null){
            webView.goBack();
        }
    }

    @Override
    public void HandleData(String data, Object o, WVJBWebViewClient.WVJBResponseCallback wvjbResponseCallback) {
        // Only these two message strings close the page; every other message is ignored.
        if (TextUtils.equals("web_closeWindow",data)){
            getActivity().finish();
        }else if (TextUtils.equals("web_openApp",data)){
            getActivity().finish();
        }
    }

    @Override
    public void toClosePage() {
        getActivity().finish();
    }
}
