/*
 * Base for auth-page style configs: it holds the helper, the activity and its application context,
 * and its static init picks the concrete subclass from the page type. Subclasses implement
 * configAuthPage and may use the view builders here, which return text entries and a close icon in
 * RelativeLayout params with dp top margins. updateScreenSize fills mScreenWidthDp and
 * mScreenHeightDp for the dialog orientation.
 */
package com.telvetix.sdk.app.auth;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.telvetix.sdk.app.uitl.AppUtils;
import com.telvetix.sdk.app.uitl.ResourceUtil;
import com.telvetix.sdk.lib.common.model.GameCatSDKConstant;

/**
 * 授权页样式配置基类
 */
public abstract class BaseUIConfig {

    public PhoneNumberAuthHelper mAuthHelper;
    public Activity mActivity;

    /**
     * Application context from the activity, used for dp and px conversions and screen size.
     */
    public Context mContext;  // context
    /**
     * Both dimensions stay 0 until updateScreenSize runs.
     */
    public int mScreenHeightDp;  //屏幕高度
    public int mScreenWidthDp;  //屏幕宽度

    public abstract void configAuthPage();
    /**
     * No-op by default; subclasses may override it.
     */
    public void onResume(){};

    public BaseUIConfig(Activity activity, PhoneNumberAuthHelper authHelper){
        this.mActivity = activity;
        this.mContext = activity.getApplicationContext();
        this.mAuthHelper = authHelper;
    }

    /**
     * 配置授权页
     * @param pageType 1：一键登录
     *                 2：一键绑定
     */
    public static BaseUIConfig init(int pageType, Activity activity, int bindType, PhoneNumberAuthHelper authHelper){
        // Returns null for any page type other than DIALOG_LOGIN or DIALOG_BIND_PHONE; bindType
        // reaches only BindPhoneConfig.
        switch(pageType){
            case GameCatSDKConstant.DIALOG_LOGIN:
                return new LoginConfig(activity, authHelper);
            case GameCatSDKConstant.DIALOG_BIND_PHONE:
                return new BindPhoneConfig(activity, bindType, authHelper);
            default:
                return null;
        }
    }

    /**
     * 快速注册入口文字
     * @param top dp
     */
    protected View initQuickLoginView(int top){
        TextView mQuickLogin = new TextView(mActivity);
        RelativeLayout.LayoutParams mQuickLoginLp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the top margin is converted from dp; the left margin of 150 is raw pixels, so a top
        // of 30 becomes 30dp in pixels while the left stays 150px.
        mQuickLoginLp.setMargins(150, AppUtils.dp2px(this.mContext, top), 0, 0);
        mQuickLogin.setText(mActivity.getString(ResourceUtil.getValuesResource(mActivity, "quickly_reg")));
        mQuickLogin.setTextColor(Color.BLACK);
        mQuickLogin.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        mQuickLogin.setLayoutParams(mQuickLoginLp);
        return mQuickLogin;
    }

    /**
     * 短信登录入口文字
     * @param top dp
     */
    protected View initPhoneLoginView(int top){
        TextView mLoginPhoneText = new TextView(mActivity);
        RelativeLayout.LayoutParams mPhoneTextLp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPhoneTextLp.setMargins(0, AppUtils.dp2px(this.mContext, top), 150, 0);
        // Anchors the text to the parent's end edge, 150px in from it, with the same dp top margin
        // as the other entries.
        mPhoneTextLp.addRule(RelativeLayout.ALIGN_PARENT_END, 19);

        mLoginPhoneText.setText(mActivity.getString(ResourceUtil.getValuesResource(mActivity, "login_with_sms")));
        mLoginPhoneText.setTextColor(Color.BLACK);
        mLoginPhoneText.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        mLoginPhoneText.setLayoutParams(mPhoneTextLp);
        return mLoginPhoneText;
    }

    /**
     * 提示：未注册过的手机号即将为您注册
     * @param top dp
     */
    protected View initTipView(int top){
        TextView mTipText = new TextView(mActivity);
        RelativeLayout.LayoutParams mTipLp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTipLp.setMargins(0, AppUtils.dp2px(this.mContext, top), 150, 0);
        // Same end anchoring and 150px end margin as the SMS login entry.
        mTipLp.addRule(RelativeLayout.ALIGN_PARENT_END, 19);
        mTipText.setText(mActivity.getString(ResourceUtil.getValuesResource(mActivity, "auto_reg_if_phone_num_is_unused")));
        mTipText.setTextColor(Color.BLACK);
        mTipText.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
        mTipText.setLayoutParams(mTipLp);
        return mTipText;
    }

    protected View initBack(){
        //关闭按钮
        ImageView mBack = new ImageView(mActivity);
        RelativeLayout.LayoutParams mBackipLp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 30px left margin and no top margin.
        mBackipLp.setMargins(30, 0, 0, 0);
        mBack.setImageResource(ResourceUtil.getDrawableResource(mActivity, "icon_close"));
        mBack.setLayoutParams(mBackipLp);
        return mBack;
    }

    /**
     * 根据弹框方向计算屏幕宽高（dp）
     * @param dialogOrientation 屏幕方向
     */
    protected void updateScreenSize(int dialogOrientation) {
        // Both sizes come from the phone's pixel size converted to dp and are then swapped below
        // according to rotation.
        int screenHeight = AppUtils.px2dp(mContext,
                AppUtils.getPhoneHeightPixels(mContext));
        int screenWidth = AppUtils.px2dp(mContext,
                AppUtils.getPhoneWidthPixels(mContext));

        int mActivityRotation = mActivity.getWindowManager()
                .getDefaultDisplay().getRotation();
        // BEHIND takes the activity's requested orientation, which the switch below then maps.
        if (dialogOrientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            dialogOrientation = mActivity.getRequestedOrientation();
        }
        // Explicit landscape values force ROTATION_90 and portrait values ROTATION_180, which only
        // choose a branch below; any other value keeps the display's current rotation.
        switch (dialogOrientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                mActivityRotation = Surface.ROTATION_90;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                mActivityRotation = Surface.ROTATION_180;
                break;
            default:
                break;
        }

        // 默认竖屏,或这是反向 正向竖屏
        switch (mActivityRotation) {
            // Example: a 360 by 780 dp phone keeps width 360 and height 780 here, while the
            // landscape branch below gives width 780 and height 360.
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                mScreenWidthDp = screenWidth;
                mScreenHeightDp = screenHeight;
                break;
            // 反向横屏,横屏
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                mScreenWidthDp = screenHeight;
                mScreenHeightDp = screenWidth;
                break;
        }
    }

}
