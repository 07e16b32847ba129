/*
 * Builds a panel that hosts a BaseWebView over a full-size backdrop view, and runs its open and
 * close animations. A tap on the backdrop, the back key with no web history left, or a
 * web_closeWindow message all end in endAnimation, which slides and fades the panel out, then
 * dismisses the DisplayPersenter window and shows the MiaoPersenter view. Once built, it forwards
 * activity results and SYNC_WEB_DATA local broadcasts to the web view, and while attached it
 * follows network changes to toggle the no-network view. destoryView undoes the registrations made
 * in onCreate.
 */
package com.telvetix.sdk.app.floatwindow.personal;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.sdk.SDKParams;
import com.telvetix.sdk.app.floatwindow.manager.FloatWindowManager;
import com.telvetix.sdk.app.floatwindow.miaoview.MiaoPersenter;
import com.telvetix.sdk.app.pay.interf.GameCatPayInterf;
import com.telvetix.sdk.app.personal.interf.GCActivityResult;
import com.telvetix.sdk.app.personal.interf.GCActivityResultInterf;
import com.telvetix.sdk.app.webview.BaseWebView;
import com.telvetix.sdk.lib.common.common.callback.NetWorkReceiver;
import com.telvetix.sdk.lib.common.common.callback.SDKPayCallBackUtil;
import com.telvetix.sdk.lib.common.common.hybird.WVJBWebViewClient;
import com.telvetix.sdk.lib.common.common.util.PhoneUtils;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.network.DomainUrl;
import com.telvetix.sdk.lib.fixFloatWindow.Util;

import org.json.JSONObject;

public class PersonalView extends RelativeLayout implements GCActivityResultInterf, BaseWebView.ReturnDataInterf, NetWorkReceiver.NetWorkListener {
    private Context context;
    private View mCancleView;
    public Activity mAct;
    private FrameLayout mContainerView;
    /**
     * Local broadcast action; any broadcast of it through mAct's LocalBroadcastManager makes the
     * web view call update().
     */
    public static final String SYNC_WEB_DATA = "sync_web_data";
    private BroadcastReceiver mSyncBroadcastReceiver;

    /**
     * Network listening follows attachment, so the panel only reacts to changes while it is in a
     * window and registers again each time it is reattached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NetWorkReceiver.getInstance().removeNetWorkListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NetWorkReceiver.getInstance().addNetWorkListener(this);
    }

    /**
     * Only this constructor sets mAct and runs onCreate; the attribute constructors leave webView
     * null, and initView, loadUrl and the back-key handling all need it.
     */
    public PersonalView(Context context, Activity activity) {
        super(context);
        this.context = context;
        this.mAct = activity;
        onCreate();
    }

    public PersonalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * initView runs first so webView exists before the receiver or activity-result forwarding can
     * reach it; destoryView reverses both registrations.
     */
    public void onCreate() {
        initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SYNC_WEB_DATA);
        mSyncBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (webView != null) {/*同步数据*/

                    webView.update();
                }
            }
        };
        // Registered on mAct's LocalBroadcastManager, the same instance destoryView unregisters
        // from.
        LocalBroadcastManager.getInstance(mAct).registerReceiver(mSyncBroadcastReceiver, intentFilter);
        GCActivityResult.getInstance().addGCActivityResult(this);
    }

    private void initView() {
        mContainerView = new FrameLayout(context);
        // The container is added after the backdrop, so it draws on top; being clickable, it
        // consumes taps inside the panel and only taps outside it reach mCancleView.
        mContainerView.setClickable(true);
        mCancleView = new View(getContext());
        ViewGroup.LayoutParams canclelayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mCancleView, canclelayoutParams);

        // Landscape places the panel at the left edge, full height, with its width taken from
        // Util.getScreenHeight; portrait pins it to the bottom, full width, with its height taken
        // from Util.getScreenWidth. The backdrop fills the rest.
        if (mAct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams lp = new LayoutParams(Util.getScreenHeight(getContext()), LayoutParams.MATCH_PARENT);
            mContainerView.setLayoutParams(lp);
            addView(mContainerView);
        } else {
            RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, Util.getScreenWidth(getContext()));
            lp.addRule(ALIGN_PARENT_BOTTOM);
            mContainerView.setLayoutParams(lp);
            addView(mContainerView);
        }
        webView = new BaseWebView(context, mAct, DomainUrl.getWebHomeUrl());
        webView.setmReturnDataInterf(this);
        // The no-network view starts from the current network type; later changes come through
        // onNetWorkChanged.
        if (webView.getNetView() != null) {
            /*没网显示*/
            int netType = PhoneUtils.getNetWorkType();
            if (netType == PhoneUtils.NETWORKTYPE_INVALID) {
                webView.getNetView().setVisibility(VISIBLE);
            } else {
                webView.getNetView().setVisibility(GONE);
            }
        }
        ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mContainerView.addView(webView, layoutParams);

        mCancleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the backdrop stops further taps from starting more close animations;
                // onAnimationEnd enables it again.
                v.setEnabled(false);
                endAnimation();
            }
        });
    }

    BaseWebView webView;


    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Acts only on the back key's ACTION_UP: web history is popped first; if none is left and
        // the DisplayPersenter view is attached and visible, the panel closes. Either case
        // consumes the event; otherwise default dispatch runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (webView.canBack()) {
                webView.goBack();
                return true;
            } else if (ViewCompat.isAttachedToWindow(FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).getView()) && FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).getView().getVisibility() == VISIBLE) {
                endAnimation();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }


    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * The offset comes from this view's current size, so in landscape with a width of 1080 the
     * view moves on translationX from -1080 to 0, and in portrait from its height up to 0, while
     * the container fades in over 300 ms; at size 0 only the fade shows. Orientation here comes
     * from Config, while initView reads the resource configuration.
     */
    public void openAnimation() {
        ObjectAnimator openAnim;
        if (Config.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || Config.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            openAnim = ObjectAnimator.ofFloat(this, "translationX", -getWidth(), 0);
        } else {
            openAnim = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0);
        }
        ObjectAnimator openAlpha = ObjectAnimator.ofFloat(mContainerView, "alpha", 0, 1);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.play(openAnim).with(openAlpha);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The MiaoPersenter view is dismissed as soon as the panel starts opening.
                FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).dismiss();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Mirrors openAnimation: in landscape the view leaves to the left, in portrait downward, while
     * the container fades out over 300 ms.
     */
    public void endAnimation() {
        ObjectAnimator endAnim;
        if (Config.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || Config.getScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            endAnim = ObjectAnimator.ofFloat(this, "translationX", 0, -getWidth());
        } else {
            endAnim = ObjectAnimator.ofFloat(this, "translationY", 0, getHeight());
        }
        ObjectAnimator endAlpha = ObjectAnimator.ofFloat(mContainerView, "alpha", 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.play(endAnim).with(endAlpha);
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Teardown waits for the animation end: the backdrop is re-enabled for the next
                // opening, the DisplayPersenter window is removed and MiaoPersenter shows again.
                mCancleView.setEnabled(true);
                Log.e("FloatLifeCycleManager", "onAnimationEnd");
                FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).dismiss();
                FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).show();
                Log.e("MiaoView", "1");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        set.start();
    }

    /**
     * Dispatches web bridge messages by name; names other than the two handled here are ignored,
     * and the callback is never used.
     */
    @Override
    public void HandleData(String name, Object object, WVJBWebViewClient.WVJBResponseCallback callback) {
        // Closes the panel, restores the floating view and opens the plugin WebPayActivity. A missing
        // price gives NaN; a missing id gives an empty string.
        if (TextUtils.equals("web_addCatPoint", name)) {
            FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).dismiss();
            FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).show();
            JSONObject jsonObject = (JSONObject) object;
            // The timestamp tag goes both into the pay parameters as listenerTag and into the
            // GameCatPayInterf registered with SDKPayCallBackUtil, linking the pay result to this
            // request.
            String tag = "tag_" + System.currentTimeMillis();
            double price = jsonObject.optDouble("catptTagPrice");
            String priceTagId = jsonObject.optString("catptTagId");
            SDKParams cp = new SDKParams();
            cp.put("price", price);
            cp.put("priceTagId", priceTagId);
            cp.put("type", 1);
            cp.put("listenerTag", tag);
            // Both callbacks are empty, so the pay result has no effect on this view.
            SDKPayCallBackUtil.getInstance().addLisener(new GameCatPayInterf(tag) {
                @Override
                public void onSuccess(JSONObject message) {

                }

                @Override
                public void onFail(String message) {

                }
            });
            // Starts WebPayActivity from the named plugin package through DLPluginManager, with
            // the parameters under sdk_extra_data.
            DLIntent mIntent = new DLIntent(
                    "app.telvetix.sdk.gclogiclibrary",
                    "com.telvetix.sdk.app.pay.activity.WebPayActivity");
            if (cp != null) {
                mIntent.putExtra("sdk_extra_data", cp);
            }
            DLPluginManager.getInstance().startPluginActivity(mAct, mIntent);
        } else if (TextUtils.equals("web_closeWindow", name)) {
            // 页面要求关闭：同点面板外
            endAnimation();
        }

    }

    /**
     * Releases the web view, unregisters the sync receiver and removes activity-result forwarding;
     * the null check and reset make a second call skip unregistering. The network listener is
     * handled by detach instead.
     */
    public void destoryView() {
        if (webView != null) {
            webView.destoryWebview();
        }
        if (mSyncBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mAct).unregisterReceiver(mSyncBroadcastReceiver);
            mSyncBroadcastReceiver = null;
        }
        GCActivityResult.getInstance().destoryGCActivityResult(this);
    }

    @Override
    public void onNetWorkChanged(int netType) {
        // If the web view or its no-network view is absent, the change is ignored. Any type other
        // than NETWORKTYPE_INVALID hides the no-network view.
        if (webView != null && webView.getNetView() != null) {
            // 0 means no network
            if (netType == PhoneUtils.NETWORKTYPE_INVALID) {
                webView.getNetView().setVisibility(VISIBLE);
            } else {
                webView.getNetView().setVisibility(GONE);
            }
        }
    }
}
