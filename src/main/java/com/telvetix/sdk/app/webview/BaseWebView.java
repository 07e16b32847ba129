/*
 * Wraps an Android WebView in a RelativeLayout inflated from base_browser. init() configures the
 * view's settings, cookies and clients, then loads the start URL, which the payment constructor
 * first extends with order query parameters through payUrl. Page events and script bridge calls go
 * out through listener fields the host sets: ReturnDataInterf receives forwarded bridge actions,
 * PayNoticeInterf (or its InitiatePaymentInterf subtype) receives numbered payment codes, and
 * ClosePageInterf hears about load errors. The inner BrowserWebViewClient registers the named
 * bridge handlers and intercepts payment and messaging URL schemes. Most callbacks are skipped
 * while their listener field is null, and file-chooser results reach the page only when the host
 * Activity forwards onActivityResult.
 */
package com.telvetix.sdk.app.webview;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.telvetix.sdk.gclogiclibrary.R;

import com.alibaba.fastjson.JSON;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.SDKParams;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.telvetix.sdk.app.floatwindow.manager.FloatWindowManager;
import com.telvetix.sdk.app.floatwindow.miaoview.MiaoPersenter;
import com.telvetix.sdk.app.permission.PermissionUtil;
import com.telvetix.sdk.app.uitl.DownloadUtil;
import com.telvetix.sdk.lib.common.alianalytics.MtaCollect;
import com.telvetix.sdk.lib.common.common.ClipboardManagerUtil;
import com.telvetix.sdk.lib.common.common.callback.SDKLogoutCallBackUtil;
import com.telvetix.sdk.lib.common.common.hybird.WVJBWebViewClient;
import com.telvetix.sdk.lib.common.common.util.PhoneUtils;
import com.telvetix.sdk.lib.common.common.util.SdkUtl;
import com.telvetix.sdk.lib.common.database.AccountTypeDao;
import com.telvetix.sdk.lib.common.network.NetworkRequestsUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseWebView extends RelativeLayout {

	/**
	 * Receives bridge actions whose work is done by the host. action is the registered handler
	 * name, such as web_closeWindow, and callback is the bridge's reply channel, which the host
	 * may use to answer the page.
	 */
	public interface ReturnDataInterf {
		public void HandleData(String action, Object param, WVJBWebViewClient.WVJBResponseCallback callback);
	}

	public void setmReturnDataInterf(ReturnDataInterf mReturnDataInterf) {
		this.mReturnDataInterf = mReturnDataInterf;
	}

	/**
	 * 接口
	 */
	public interface PayNoticeInterf {
		/**
		 * Codes used in this class: 1 carries payment data or an app link, 2 follows a load error
		 * with a null url, and 3 is sent when a page finishes (empty url, payType 0) and before a
		 * payment link is handed on. payType values 1, 2 and 3 match the three payment schemes in
		 * shouldOverrideUrlLoading.
		 */
		void topay(int resultCode, String url, int payType);
	}

	/**
	 * 收银台：topay(1, 支付数据, payType) 同 PayNoticeInterf；toWebPay(1, 支付App链接, payType) 打开支付App，
	 * toWebPay(2, ...) 关闭收银台
	 */
	public interface InitiatePaymentInterf extends PayNoticeInterf {
		void toWebPay(int type, String url, int payType);
	}

	/**
	 * Called from onReceivedError, so the host can close the page after a failed load.
	 */
	public interface ClosePageInterf {
		void toClosePage();
	}

	/**
	 * 收银台页面地址上带的订单参数
	 */
	private static final String[] PAY_PARAM_KEYS = {"amount", "description", "codeNo", "notifyUrl", "extend",
			"roleId", "roleName", "roleServerName", "roleServerId", "price", "priceTagId", "type"};


	/**
	 * Holds either a plain PayNoticeInterf or an InitiatePaymentInterf. Code that needs toWebPay
	 * checks the runtime type with instanceof.
	 */
	private PayNoticeInterf mPayNoticeInterf;
	private ClosePageInterf mClosePageInterf;
	/**
	 * Built in init() rather than taken from the layout, then added to the fl_webview frame with
	 * MATCH_PARENT on both axes so it fills the frame.
	 */
	private WebView mWebView;
	/**
	 * 打开的网页
	 */
	private String host = "";
	/**
	 * 进度条
	 */
	private ProgressBar mPageLoadingProgressBar;
	/**
	 * Pending callback from the three-argument openFileChooser path. onActivityResult answers it
	 * with a single Uri and then clears it, so it is answered once.
	 */
	private ValueCallback<Uri> uploadFile;
	/**
	 * Pending callback from onShowFileChooser. It is answered with a one-element array or with
	 * null, then cleared.
	 */
	private ValueCallback<Uri[]> uploadFiles;

	private TextView mNetworkTips;
	private LinearLayout ll_unknown;
	/**
	 * Holds a color resource id, not a color value. init() resolves it with getColor for both the
	 * root view and the WebView.
	 */
	private int backgroundColor = R.color.gamecat_color_ffffff;
	private FrameLayout frameLaout;
	private LinearLayout id_root_view;
	private TextView tv_browser_title;
	private Activity mAct;
	private RelativeLayout rl_browser_title;
	private BrowserWebViewClient mWebViewClient;
	private ImageView img_loading;
	private ReturnDataInterf mReturnDataInterf;
	// 网络地址来源
	private String referer;

	private RelativeLayout rl_loading;
	/**
	 * When true, init() shows the rl_loading overlay with a spinning image, and onPageFinished
	 * hides it.
	 */
	private boolean hasLoading;
	private String mListenerTag;

	/**
	 * Every constructor stores its arguments before calling init(), because init() reads host,
	 * backgroundColor, hasLoading and referer (through loadUrl). The variants differ only in which
	 * of these they set; the rest keep their defaults: the default color resource, no referer and
	 * no overlay.
	 */
	public BaseWebView(Context context, Activity act, String Url) {
		super(context);
		this.mAct = act;
		this.host = Url;
		init();
	}

	public BaseWebView(Context context, Activity act, String Url, int allbackground) {
		super(context);
		this.mAct = act;
		this.host = Url;
		this.backgroundColor = allbackground;
		init();
	}

	public BaseWebView(Context context, Activity act, String Url, int allbackground, String referer) {
		super(context);
		this.mAct = act;
		this.host = Url;
		this.backgroundColor = allbackground;
		this.referer = referer;
		init();
	}


	public BaseWebView(Context context, Activity act, String Url, int allbackground, boolean hasLoading) {
		super(context);
		this.mAct = act;
		this.host = Url;
		this.backgroundColor = allbackground;
		this.hasLoading = hasLoading;
		init();
	}

	public BaseWebView(Context context, Activity act, String Url, boolean hasLoading) {
		super(context);
		this.mAct = act;
		this.host = Url;
		this.hasLoading = hasLoading;
		init();
	}

	/**
	 * 收银台：isPay 时把订单参数加在页面地址上
	 */
	public BaseWebView(Context context, Activity act, String Url, String referer, int allbackground, boolean hasLoading,
					   boolean isPay, SDKParams payParams) {
		super(context);
		this.mAct = act;
		// payUrl runs before init(), so the first loadUrl in init() already uses the URL carrying
		// the order parameters.
		this.host = isPay && payParams != null ? payUrl(Url, payParams) : Url;
		this.referer = referer;
		this.backgroundColor = allbackground;
		this.hasLoading = hasLoading;
		init();
	}

	private static String payUrl(String url, SDKParams payParams) {
		// Uri.buildUpon keeps any existing query, and each PAY_PARAM_KEYS entry with a non-null
		// value is appended in array order. For example, with only amount 600 and roleId r1 set, a
		// URL ending in /pay becomes /pay?amount=600&roleId=r1.
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (String key : PAY_PARAM_KEYS) {
			Object value = payParams.get(key, null);
			if (value != null) {
				builder.appendQueryParameter(key, String.valueOf(value));
			}
		}
		return builder.build().toString();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 布局里的 View 由所在的 Activity 创建
		this.mAct = (Activity) context;
		init();
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mAct = (Activity) context;
		init();
	}

	public void setmPayNoticeInterf(PayNoticeInterf mPayNoticeInterf) {
		this.mPayNoticeInterf = mPayNoticeInterf;
	}

	/**
	 * Writes the same field as setmPayNoticeInterf, so whichever setter runs last wins. Only an
	 * object set here can receive toWebPay calls.
	 */
	public void setmInitiatePaymentInterf(InitiatePaymentInterf mInitiatePaymentInterf) {
		this.mPayNoticeInterf = mInitiatePaymentInterf;
	}

	public void setmListenerTag(String mListenerTag) {
		this.mListenerTag = mListenerTag;
	}

	/**
	 * 支付App的链接：收银台打开支付App，其它页面由 topay(1, ...) 处理
	 */
	private void toPayApp(String url, int payType) {
		// Every caller checks mPayNoticeInterf for null first; the else branch relies on that
		// check.
		if (mPayNoticeInterf instanceof InitiatePaymentInterf) {
			((InitiatePaymentInterf) mPayNoticeInterf).toWebPay(1, url, payType);
		} else {
			mPayNoticeInterf.topay(1, url, payType);
		}
	}

	public void setmClosePageInterf(ClosePageInterf mClosePageInterf) {
		this.mClosePageInterf = mClosePageInterf;
	}

	public boolean canBack() {
		// These history methods delegate straight to the WebView that init() created.
		return mWebView.canGoBack();
	}

	public boolean canGoForward() {
		return mWebView.canGoForward();
	}

	public void goBack() {
		mWebView.goBack();
	}

	public void goForward() {
		mWebView.goForward();
	}

	/**
	 * 刷新当前网页
	 */
	public void reload() {
		mWebView.reload();
	}

	/**
	 * 加载网页
	 */
	public void loadUrl(String url) {
		// Null or empty URLs are ignored. A non-empty referer is sent as a Referer header on this
		// call only, not on navigations the page starts itself.
		if (!TextUtils.isEmpty(url)) {
			if (!TextUtils.isEmpty(referer)) {
				Map<String, String> extraHeaders = new HashMap<>();
				extraHeaders.put("Referer", referer);
				mWebView.loadUrl(url, extraHeaders);
			} else {
				mWebView.loadUrl(url);
			}

		}
	}

	/**
	 * 加载网页
	 */
	public void loadHtml(String html) {
		if (!TextUtils.isEmpty(html)) {
			// With a null base URL the platform treats the content as about:blank, so relative
			// links in html do not resolve against any site, and no Referer is added.
			mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
		}
	}

	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only request code 0 is handled, the code openFileChooseProcess uses. On RESULT_OK each
		// pending callback gets data.getData(), or null when no Intent came back. On
		// RESULT_CANCELED both callbacks get null. Any other result code leaves them pending.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				if (null != uploadFile) {
					Uri result = data == null || resultCode != Activity.RESULT_OK ? null
							: data.getData();
					uploadFile.onReceiveValue(result);
					uploadFile = null;
				}

				if (null != uploadFiles) {
					Uri result = data == null || resultCode != Activity.RESULT_OK ? null
							: data.getData();
					// A single picked file is wrapped in a one-element array. With no returned
					// Intent this is an array holding null, not null itself.
					uploadFiles.onReceiveValue(new Uri[] { result });
					uploadFiles = null;
				}
				break;
			default:
				break;
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			if (null != uploadFile) {
				uploadFile.onReceiveValue(null);
				uploadFile = null;
			}

			if (null != uploadFiles) {
				uploadFiles.onReceiveValue(null);
				uploadFiles = null;
			}
		}
	}

	public View getNetView() {
		// Exposes the tv_network_tips view. Nothing in this class changes its text or visibility.
		return mNetworkTips;
	}

	@SuppressWarnings("deprecation")
	private void init() {

		// Inflates base_browser into this layout, so every findViewById below depends on ids from
		// that layout.
		View.inflate(getContext(), R.layout.base_browser, this);

		img_loading = (ImageView) findViewById(R.id.img_loading);
		rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);

		if (hasLoading ) {
			// The image makes one full turn per 1000 ms about its own centre and repeats without
			// end. The overlay stays visible until onPageFinished hides it.
			RotateAnimation mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			mRotateAnimation.setDuration(1000);
			mRotateAnimation.setRepeatCount(Animation.INFINITE);
			img_loading.startAnimation(mRotateAnimation);
			mRotateAnimation.setInterpolator(new LinearInterpolator());
			rl_loading.setVisibility(View.VISIBLE);
		} else {
			rl_loading.setVisibility(View.GONE);
		}
		tv_browser_title = (TextView) findViewById(R.id.tv_browser_title);
		rl_browser_title = (RelativeLayout) findViewById(R.id.rl_browser_title);
		mNetworkTips = (TextView) findViewById(R.id.tv_network_tips);
		ll_unknown = (LinearLayout) findViewById(R.id.ll_unknown);
		frameLaout = (FrameLayout) findViewById(R.id.fl_webview);
		id_root_view = (LinearLayout) findViewById(R.id.id_root_view);
		// 背景色
		mWebView = new WebView(getContext());
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setVerticalScrollBarEnabled(false);
		// getColor(int) is deprecated on newer platforms, hence the annotation on init().
		// backgroundColor must name a color resource, or Resources.NotFoundException is thrown
		// here.
		id_root_view.setBackgroundColor(getContext().getResources().getColor(backgroundColor));
		mWebView.setBackgroundColor(getContext().getResources().getColor(backgroundColor));
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		frameLaout.addView(mWebView, layoutParams);
		ll_unknown.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the error panel checks connectivity again, hides the panel only when
				// online, and reloads either way. onPageStarted then hides it, and onReceivedError
				// shows it again if the reload fails.
				if (!SdkUtl.isNetConnection(mAct)) {
					ll_unknown.setVisibility(View.VISIBLE);
				} else {
					ll_unknown.setVisibility(View.GONE);
				}
				mWebView.reload();
			}
		});
		mPageLoadingProgressBar = (ProgressBar) findViewById(R.id.progressbar);
		// 进度条
		mPageLoadingProgressBar.setMax(100);
		mPageLoadingProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.color_progressbar));

		WebSettings webSetting = mWebView.getSettings();
		webSetting.setAllowFileAccess(true);
		webSetting.setBuiltInZoomControls(false);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSetting.setSupportZoom(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(false);
		// The cache mode is chosen once, at construction. Online, LOAD_NO_CACHE fetches every
		// resource fresh; offline, LOAD_CACHE_ELSE_NETWORK lets cached copies still show. It does
		// not follow later changes in connectivity.
		if (SdkUtl.isNetConnection(mAct)) {
			webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webSetting.setAppCacheEnabled(false);
		webSetting.setDatabaseEnabled(false);
		webSetting.setDomStorageEnabled(false);

		// 禁止运行JS脚本
		webSetting.setJavaScriptEnabled(false);

		// 允许使用Geolocation接口
		webSetting.setGeolocationEnabled(true);
		// 禁止file类型url跨域访问
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSetting.setAllowFileAccessFromFileURLs(false);
			webSetting.setAllowUniversalAccessFromFileURLs(false);
		}
		webSetting.setAppCacheMaxSize(0); // 设置appcache的最大值
		// Geolocation permissions are stored in an app-private directory named geolocation, which
		// getDir creates if it is missing.
		webSetting.setGeolocationDatabasePath(mAct.getDir("geolocation", Context.MODE_PRIVATE).getPath());
		String ua = webSetting.getUserAgentString();
		// Pages and servers see the platform's default user agent followed by ;/gamecatSDK.
		webSetting.setUserAgentString(ua + ";/" + "gamecatSDK");
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		//添加自定义cookie
		loadCookie();

		// Shows the offline panel before the first load when there is no connection. onPageStarted
		// makes it invisible once a load begins.
		if (!SdkUtl.isNetConnection(mAct)) {
			ll_unknown.setVisibility(View.VISIBLE);
		} else {
			ll_unknown.setVisibility(View.GONE);
		}
		// 关闭长按事件
		mWebView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// Returning true consumes the long press, so the WebView does not run its own
				// long-press handling.
				return true;
			}
		});
		// loadCookie has already run, so the first request carries the cookies. loadUrl only
		// starts navigation, and page callbacks arrive later on the UI thread, after the client
		// below is attached.
		loadUrl(host);
		// The cast holds because getWebViewClient always builds a BrowserWebViewClient. The typed
		// reference lets update() call callHandler.
		mWebViewClient = (BrowserWebViewClient) getWebViewClient();
		mWebView.setWebViewClient(mWebViewClient);
		// 设置WebChromeClient类
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback customViewCallback) {

			}

			@Override
			public void onHideCustomView() {

			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				return super.onJsAlert(null, "www.baidu.com", "aa", result);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The page title fills the title bar text. showTitle() makes that bar visible.
				tv_browser_title.setText(title);
			}

			@SuppressWarnings("unused")
			private void openFileChooseProcess() {
				// Opens a chooser for any openable content type with request code 0, which
				// onActivityResult matches. The page gets its file only if the host Activity
				// forwards its result.
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				mAct.startActivityForResult(Intent.createChooser(i, "File Browser"), 0);
			}

			// This method overrides nothing. Older WebView versions look it up by this exact name
			// and signature, so both must stay. It stores the single-file callback for
			// onActivityResult.
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				Log.i("test", "openFileChooser 3");
				uploadFile = uploadMsg;
				openFileChooseProcess();
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
					WebChromeClient.FileChooserParams fileChooserParams) {
				// Returning true promises the WebView that filePathCallback will be answered later
				// through onActivityResult. It must then be called once, even with null, before
				// the page's file input can be used again.
				uploadFiles = filePathCallback;
				Log.i("test", "openFileChooser 4:" + filePathCallback.toString());
				openFileChooseProcess();
				return true;
			}
		});
	}
	public void showTitle(){
		if (rl_browser_title != null){
			rl_browser_title.setVisibility(View.VISIBLE);
		}
	}

	public void update(){
		if (mWebViewClient != null){
			// Invokes the page-side bridge handler named app_accountUpdate through
			// WVJBWebViewClient.
			mWebViewClient.callHandler("app_accountUpdate");
		}
	}
	/**
	 * 添加cookie
	 * */
	protected void loadCookie() {
		// Skipped when host is empty. Each name/value pair from NetworkRequestsUtil.catCookie() is
		// set on a leading dot plus what SdkUtl.getRootUrl(host) returns. For example, a root of
		// a.b with the pair t=1 stores t=1 for .a.b, which also covers its subdomains.
		if (!TextUtils.isEmpty(host)) {
			// createInstance must come before CookieSyncManager.getInstance(), which the
			// pre-LOLLIPOP branch below calls.
			CookieSyncManager.createInstance(getContext());
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			String url = "." + SdkUtl.getRootUrl(host);
			Map<String, String> cookieKeyVal = NetworkRequestsUtil.catCookie();
			for (Map.Entry<String, String> val : cookieKeyVal.entrySet()) {
				cookieManager.setCookie(url, val.getKey() + "=" + val.getValue());
			}
			String cookie = cookieManager.getCookie(url);
			Log.d("cookie", "cookie:" + cookie);
			
			// Persists the cookies right away: flush() on LOLLIPOP and later, and
			// CookieSyncManager.sync() before that.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				CookieManager.getInstance().flush();
			} else {
				CookieSyncManager.getInstance().sync();
			}
		}
	}
	private WebViewClient getWebViewClient() {
		// Must run after mWebView exists, because the bridge client is bound to that WebView when
		// it is constructed.
		return new BrowserWebViewClient(mWebView);
	}

	class BrowserWebViewClient extends WVJBWebViewClient {

		public BrowserWebViewClient(WebView webView) {
			// The handler passed to super does nothing, so any message WVJBWebViewClient routes to
			// it gets no reply.
			super(webView, new WVJBHandler() {
				
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
				    
				}
			});
			// 关闭当前页面
			registerHandler("web_closeWindow", new WVJBHandler() {
				@Override
				public void request(Object param, WVJBResponseCallback callback) {
					if (mReturnDataInterf != null) {
						mReturnDataInterf.HandleData("web_closeWindow", param, callback);
					}
				}
			});
			// 上报
			registerHandler("web_addCatPoint", new WVJBHandler() {
				@Override
				public void request(Object param, WVJBResponseCallback callback) {
					if (mReturnDataInterf != null) {
						mReturnDataInterf.HandleData("web_addCatPoint", param, callback);
					}
				}
			});
			// 收银台：支付数据 {payType, data}
			registerHandler("web_toPay", new WVJBHandler() {
				@Override
				public void request(Object param, WVJBResponseCallback callback) {
					// param is cast to an org.json JSONObject, so the page must send an object. A
					// missing key gives an empty string or 0. For example, payType 2 with data x
					// becomes topay(1, "x", 2).
					JSONObject json = (JSONObject) param;
					if (mPayNoticeInterf != null) {
						mPayNoticeInterf.topay(1, json.optString("data"), json.optInt("payType"));
					}
				}
			});
			// 收银台：打开支付App {type: 1, url, payType} 或关闭 {type: 2}
			registerHandler("web_toWebPay", new WVJBHandler() {
				@Override
				public void request(Object param, WVJBResponseCallback callback) {
					JSONObject json = (JSONObject) param;
					// Only an InitiatePaymentInterf receives this. With a plain listener, or none,
					// the call is dropped without a reply. A missing type or payType arrives as 0.
					if (mPayNoticeInterf instanceof InitiatePaymentInterf) {
						((InitiatePaymentInterf) mPayNoticeInterf).toWebPay(json.optInt("type"), json.optString("url"), json.optInt("payType"));
					}
				}
			});
			// token过期
			registerHandler("web_tokenExpired", new WVJBHandler() {
				// isRuning belongs to this handler instance, so cancelLogin(true) runs at most
				// once per BaseWebView, while the host listener is told on every call.
				boolean isRuning = false;

				@Override
				public void request(Object param, WVJBResponseCallback callback) {
					if (mReturnDataInterf != null) {
						mReturnDataInterf.HandleData("web_tokenExpired", param, callback);
					}
					if (!isRuning) {
						isRuning = true;
						SDKLogoutCallBackUtil.cancelLogin(true);
					}
				}
			});

			// 复制数据到粘贴板
			registerHandler("web_copyText", new WVJBHandler() {
				@Override
				public void request(Object param, WVJBResponseCallback callback) {
					// The whole param's string form is copied, so an object lands on the clipboard
					// as its full text rather than a single field.
					String json = param.toString();
					ClipboardManager cm = (ClipboardManager) mAct.getApplication()
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cm.setText(json);
				}
			});
			// 打开第三方App
			registerHandler("web_openApp", new WVJBHandler() {
				@Override
				public void request(Object param, WVJBResponseCallback callback) {
					// The host listener is told first, and then this handler also opens the link
					// itself. It replies success after PhoneUtils.openApp when url is non-empty,
					// and fail otherwise; for example, an empty url replies fail.
					if (mReturnDataInterf != null) {
						mReturnDataInterf.HandleData("web_openApp", param, callback);
					}

					String json = param.toString();
					Map<String, String> mcallBackMap = JSON.parseObject(json, Map.class);
					String url = mcallBackMap != null ? mcallBackMap.get("url") : null;
					if (mcallBackMap != null && !TextUtils.isEmpty(url)) {
						PhoneUtils.openApp(url, mAct);
						if (callback != null) {
							callback.callback("success");
						}
					} else {
						if (callback != null)
							callback.callback("fail");
					}
				}
			});
			// 截屏
			registerHandler("web_screenshots", new WVJBHandler() {
				@Override
				public void request(Object param, WVJBResponseCallback callback) {
					// Captures the WebView, saves the image through SdkUtl, shows a toast, then
					// replies with code 000. Any exception is only logged, and in that case the
					// page gets no reply.
					try {
						SdkUtl.saveImageFile(SdkUtl.captureWebView(mWebView), mAct);
						Toast.makeText(mAct, "截图成功", Toast.LENGTH_LONG).show();
						if (callback != null) {
							callback.callback("{\"code\" :\"000\"}");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			registerHandler("web_accessToken", new WVJBHandler() {
				@Override
				public void request(Object param, WVJBResponseCallback callback) {
					if (mReturnDataInterf != null) {
						mReturnDataInterf.HandleData("web_accessToken", param, callback);
					}
				}
			});

			registerHandler("web_statistic", new WVJBHandler() {

				@Override
				public void request(Object param, WVJBResponseCallback callback) {
					// The param field is a JSON string nested inside the message. It is decoded
					// separately into the attribute map passed to catEvent under the given method
					// name.
					JSONObject mJSONObject = (JSONObject) param;
					String method = mJSONObject.optString("method");
					String paramJson = mJSONObject.optString("param");
					HashMap<String, String> map = JSON.parseObject(paramJson, HashMap.class);
					MtaCollect.getInstance().catEvent(method, map);
				}
			});
			registerHandler("web_openNewPage", new WVJBHandler() {

				@Override
				public void request(Object param, WVJBResponseCallback callback) {
					JSONObject mJSONObject = (JSONObject) param;
					// vertical defaults to true when absent. The page opens as a WebViewActivity
					// launched through DLPluginManager with the library package name, not through
					// a plain startActivity.
					boolean isvertical = mJSONObject.optBoolean("vertical", true);
					String url = mJSONObject.optString("url");
					DLIntent intent = new DLIntent("app.telvetix.sdk.gclogiclibrary",
							WebViewActivity.class.getName());
					intent.putExtra(WebViewActivity.BUNDLE_KEY_URL, url);
					intent.putExtra(WebViewActivity.BUNDLE_KEY_IS_VERTICAL, isvertical);
					DLPluginManager.getInstance().startPluginActivity(mAct, intent);
				}
			});
			// 打开微信
			registerHandler("web_openLocalApp", new WVJBHandler() {
				@Override
				public void request(Object param, WVJBResponseCallback callback) {
					JSONObject mJSONObject = (JSONObject) param;

					String url = mJSONObject.optString("url");
					String weixin = "weixin://";
					if (weixin.equals(url)) {
						ClipboardManagerUtil.copy("示例公众号", mAct);
						SdkUtl.startWeixinApp(getContext());
					}
				}
			});
			// 设置红点
			registerHandler("web_showRedPoint", new WVJBHandler() {
				@Override
				public void request(Object param, WVJBResponseCallback callback) {
					JSONObject mJSONObject = (JSONObject) param;
					// show defaults to false, so a message without it clears the red point.
					// Nothing happens when the float window has no MiaoPersenter or that presenter
					// has no view.
					boolean isShow = mJSONObject.optBoolean("show", false);
					if (FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class) != null && FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView() != null) {
						if (isShow) {
							FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView().setRedPointState(true);

						} else {
							FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView().setRedPointState(false);

						}
					}

				}
			});
			// 解绑手机号
			registerHandler("web_unbindMobile", new WVJBHandler() {
				@Override
				public void request(Object param, WVJBResponseCallback callback) {
					JSONObject mJSONObject = (JSONObject) param;
					// Stores an empty mobile in both the preference cache and AccountTypeDao, with
					// the current time as the update time.
					String account = mJSONObject.optString("account");
					AppCacheSharedPreferences.putCacheString("GameCatPhoneNumber", "");
					AccountTypeDao.getInstance().updataAccount(account, "", System.currentTimeMillis());
				}
			});
			registerHandler("web_bindMobile", new WVJBHandler() {
				@Override
				public void request(Object param, WVJBResponseCallback callback) {
					JSONObject mJSONObject = (JSONObject) param;
					// Same two stores as unbind, but with the page's mobile. A missing mobile key
					// becomes an empty string, giving exactly the unbind result.
					String mobile = mJSONObject.optString("mobile");
					String account = mJSONObject.optString("account");
					AppCacheSharedPreferences.putCacheString("GameCatPhoneNumber", mobile);
					AccountTypeDao.getInstance().updataAccount(account, mobile, System.currentTimeMillis());
				}
			});
			registerHandler("web_downloadImage", new WVJBHandler() {
				@Override
				public void request(Object param, WVJBResponseCallback callback) {
					// The permission check uses GCManager's activity, not mAct. Without write
					// permission the call only requests permission and returns, and nothing
					// retries the download afterwards.
					if (!PermissionUtil.hasWritePermission(GCManager.getInstance().getActivity())) {
						SdkUtl.requestReadStoragePermission(GCManager.getInstance().getActivity());
					} else {
						JSONObject mJSONObject = (JSONObject) param;
						String url = mJSONObject.optString("url");
						DownloadUtil.get().download(DownloadUtil.get().getIMGPath(getContext()),url, new DownloadUtil.OnDownloadListener() {
							@Override
							public void onDownloadSuccess(File file) {
								try {
									MediaStore.Images.Media.insertImage(getContext().getContentResolver(),
											file.getAbsolutePath(), file.getName(),null);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								}
								if (mAct != null) {
									mAct.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(getContext(), "保存成功！", Toast.LENGTH_SHORT).show();
										}
									});
								}
								Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
								Uri uri = Uri.fromFile(file);
								intent.setData(uri);
								getContext().sendBroadcast(intent);
							}

							// Neither success nor failure sends the page a reply, and progress is
							// ignored.
							@Override
							public void onDownloading(int progress) { }

							@Override
							public void onDownloadFailed() { }
						});
					}

				}
			});
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Hides the progress bar and the overlay, then sends topay(3, "", 0). This happens
			// once per finished load, so a listener can see code 3 more than once.
			super.onPageFinished(view, url);
			mPageLoadingProgressBar.setVisibility(View.GONE);
			rl_loading.setVisibility(View.GONE);
			if (mPayNoticeInterf != null) {
				mPayNoticeInterf.topay(3, "", 0);
			}
		}

		@Override
		public void onPageStarted(WebView webView, String s, Bitmap favicon) {
			super.onPageStarted(webView, s, favicon);
			// INVISIBLE keeps the panel's space in the layout, unlike GONE.
			ll_unknown.setVisibility(View.INVISIBLE);

		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

			// This four-argument form reports main-frame failures. It shows the error panel, asks
			// the host to close, then sends topay(2, null, 0); the url is null here, unlike the
			// empty string sent with code 3.
			super.onReceivedError(view, errorCode, description, failingUrl);
			ll_unknown.setVisibility(View.VISIBLE);
			if (mClosePageInterf != null) {
				mClosePageInterf.toClosePage();
			}

			if (mPayNoticeInterf != null) {
				mPayNoticeInterf.topay(2, null, 0);
			}
		}

		/**
		 * Calling cancel() without proceed() blocks the resource with the bad certificate. Neither
		 * the error panel nor the listeners are triggered from here.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// 证书校验失败时终止加载
			handler.cancel();
		}

		/**
		 * Returning true keeps the WebView from loading the URL itself. WeChat and Alipay links
		 * report code 3, then hand the link on (toPayApp) with payType 1 or 2, and then destroy
		 * the WebView. UnionPay only hands the link on, with payType 3, and keeps the page alive. QQ links open an
		 * external activity. Every other URL is left to the bridge client.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			boolean result = true;
			//如果是微信支付
			if (url.startsWith("weixin://wap/pay?")) {
				if (mPayNoticeInterf != null) {
					mPayNoticeInterf.topay(3, url, 1);
					toPayApp(url, 1);
				}
				// The WebView is destroyed even when no listener is set.
				destoryWebview();
				//如果是支付宝
			} else if (url.startsWith("alipays://")) {
				if (mPayNoticeInterf != null) {
					mPayNoticeInterf.topay(3, url, 2);
					toPayApp(url, 2);
				}
				destoryWebview();
				//云闪付
			} else if(!TextUtils.isEmpty(url) && url.startsWith("upwrp://")){
				if (mPayNoticeInterf != null) {
					toPayApp(url, 3);
				}
			} else if (!TextUtils.isEmpty(url) && (url.startsWith("mqqwpa://") || url.startsWith("mqqapi://"))) {
				try {
					try {
						// Started from GCManager's activity with FLAG_ACTIVITY_NEW_TASK. If no app
						// handles the scheme, startActivity throws, the toast is shown and the
						// WebView is kept. The outer catch swallows any Throwable, including one
						// from the toast.
						final Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						GCManager.getInstance().getActivity().startActivity(in);
						destoryWebview();
					} catch (Exception e) {
						Toast.makeText(GCManager.getInstance().getActivity(),"未安装qq",Toast.LENGTH_LONG).show();
					}
				}catch (Throwable throwable){
				}
			} else {
				// Other URLs go to WVJBWebViewClient, and its return value is passed back
				// unchanged.
				result = super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/** 销毁Webview */
	public void destoryWebview() {
		// Both clients are detached first, so later page events no longer reach the payment or
		// close listeners. The field keeps its reference after destroy().
		if (mWebView != null) {
			mWebView.setWebChromeClient(null);
			mWebView.setWebViewClient(null);
			mWebView.getSettings().setJavaScriptEnabled(false);
			mWebView.destroy();
		}
	}
}
