/*
 * Shows a BaseWebView under a bar of four buttons (back, forward, refresh, leave), built from the
 * arguments getInstance packs. In pay mode it loads the supplied HTML and registers itself for pay
 * notices; topay with state 1 hands the URL to whatever app opens it and closes the host. A bridge
 * message of web_closeWindow also finishes the host activity. canGoBack and goBack serve the
 * activity's back key and return false or do nothing while the web view is still null.
 */
package com.telvetix.sdk.app.webview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.telvetix.sdk.gclogiclibrary.R;

import com.telvetix.sdk.lib.common.base.BaseFragment;
import com.telvetix.sdk.lib.common.common.hybird.WVJBWebViewClient;

public class WebViewFragment extends BaseFragment implements BaseWebView.PayNoticeInterf {

    private LinearLayout mContainer;
    private ImageView img_back_arrow;
    private ImageView img_go_arrow;
    private ImageView img_refresh;
    private ImageView img_back_game;
    private BaseWebView webView;
    private boolean hasPay;

    public static WebViewFragment getInstance(boolean hasAliPay, String url, String html) {
        WebViewFragment fragment = new WebViewFragment();

        Bundle args = new Bundle();
        // Stored as a boxed Boolean; init reads it back with getBoolean, defaulting to false.
        args.putSerializable(WebViewActivity.BUNDLE_KEY_IS_PAY, hasAliPay);
        args.putString(WebViewActivity.BUNDLE_KEY_URL, url);
        args.putString(WebViewActivity.BUNDLE_KEY_HTML, html);
        fragment.setArguments(args);

        return fragment;
    }

    public WebViewFragment() {
        super();
    }

    @Override
    public void init(View view) {
        this.mContainer = (LinearLayout) view.findViewById(R.id.id_ll_container);
        //后退
        this.img_back_arrow = (ImageView) view.findViewById(R.id.img_back_arrow);
        //前进
        this.img_go_arrow = (ImageView) view.findViewById(R.id.img_go_arrow);
        //刷新
        this.img_refresh = (ImageView) view.findViewById(R.id.img_refresh);
        //回游戏
        this.img_back_game = (ImageView) view.findViewById(R.id.img_back_game);

        this.img_back_game.setOnClickListener(this);
        this.img_refresh.setOnClickListener(this);
        this.img_go_arrow.setOnClickListener(this);
        this.img_back_arrow.setOnClickListener(this);

        Bundle bundle = getArguments();
        hasPay = bundle.getBoolean(WebViewActivity.BUNDLE_KEY_IS_PAY, false);

        // The URL goes to the constructor in every mode; the HTML is loaded only when the pay flag
        // is set.
        this.webView = new BaseWebView(getContext(), getActivity(), bundle.getString(WebViewActivity.BUNDLE_KEY_URL), true);

        if (hasPay) {
            this.webView.loadHtml(bundle.getString(WebViewActivity.BUNDLE_KEY_HTML));
            this.webView.setmPayNoticeInterf(this);
        }

        this.webView.setmReturnDataInterf(new BaseWebView.ReturnDataInterf() {
            @Override
            public void HandleData(String data, Object user, WVJBWebViewClient.WVJBResponseCallback response) {
                // TextUtils.equals tolerates null, so a null data string is simply ignored, as is
                // any message other than this one.
                if (TextUtils.equals("web_closeWindow", data)) {
                    if (isAvailableActivity()) {
                        getActivity().finish();
                    }
                }
            }
        });
        this.webView.showTitle();
        // Added last, after loading and listeners are set up.
        mContainer.addView(webView);
    }

    @Override
    public int getLocalLayoutId() {
        return R.layout.gamecat_full_screen_layout;
    }


    public void onWebViewActivityResult(int requestCode, int resultCode, Intent data) {
        this.webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back_arrow:
                // With no page to return to, the back arrow leaves the page instead.
                if (webView.canBack()) {
                    webView.goBack();
                } else {
                    finishPage();
                }
                break;
            case R.id.img_go_arrow:
                // Forward with no forward history is a no-op.
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.img_refresh:
                webView.reload();
                break;
            case R.id.img_back_game:
                finishPage();
                break;
        }
    }

    public boolean canGoBack() {
        // A null web view means init has not run yet, so there is no history to go back through.
        return this.webView == null ? false : this.webView.canBack();
    }

    public void goBack() {
        if (webView != null) {
            this.webView.goBack();
        }
    }

    @Override
    public void topay(int paystate, String url, int tag) {
        // Only state 1 acts; states 0 and 2 and any other value are ignored.
        switch (paystate) {
            case 1:
                try {
                    //使用action为VIEW的Intent
                    Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the URL; the host is finished only after a successful start.
                    mContext.startActivity(in);
                    if ((isAvailableActivity())) {
                        getActivity().finish();
                    }
                } catch (Exception e) {
                    // tag picks the toast: 2 and 3 each name a different payment app as not
                    // installed, and any other tag fails silently.
                    if (tag == 2) {
                        Toast.makeText(mContext, "未安装支付宝客户端", Toast.LENGTH_LONG)
                                .show();
                    } else if (tag == 3) {
                        Toast.makeText(mContext, "未安装云闪付客户端", Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case 0:
                break;
            case 2:
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
