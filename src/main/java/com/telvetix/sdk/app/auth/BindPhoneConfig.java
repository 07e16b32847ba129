/*
 * Styles the gateway auth page for phone binding. It clears earlier custom configs, works out the
 * dialog orientation, and registers a custom layout whose buttons lead to the native bind page or
 * the web page according to bindType. It then sets the dialog's UI options.
 * AuthManager.getAccessToken builds it through BaseUIConfig.init and calls configAuthPage before
 * requesting the token, so these settings apply to the page that request opens.
 */
package com.telvetix.sdk.app.auth;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.talvadex.sdk.GCManager;
import com.telvetix.sdk.app.uitl.ResourceUtil;
import com.telvetix.sdk.app.usercenter.activity.LoginActivity;
import com.telvetix.sdk.app.webview.NotifyBrowserManager;
import com.telvetix.sdk.lib.common.base.AppManager;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.manager.GcAgentManager;
import com.telvetix.sdk.lib.common.manager.PopUpWebManager;
import com.telvetix.sdk.lib.common.model.GameCatSDKConstant;
import com.telvetix.sdk.lib.common.network.GameCatApi;

public class BindPhoneConfig extends BaseUIConfig{

    // 1：联运一键绑定
    // 2：网页一键绑定
    private int bindType;

    public BindPhoneConfig(Activity activity, int bindType, PhoneNumberAuthHelper authHelper) {
        super(activity, authHelper);
        this.bindType = bindType;
    }

    @Override
    public void configAuthPage() {
        //清理之前的自定义授权页配置
        mAuthHelper.removeAuthRegisterXmlConfig();
        mAuthHelper.removeAuthRegisterViewConfig();
        //获取横竖屏信息
        int screenOrientation = Config.getScreenOrientation();
        // Landscape unless the stored orientation is neither LANDSCAPE nor SENSOR_LANDSCAPE; for
        // example, USER_LANDSCAPE falls to SENSOR_PORTRAIT.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if (screenOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && Config.getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        // On API 26 alone the orientation becomes BEHIND, which updateScreenSize resolves from the
        // activity's requested orientation.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }
        // Fills the inherited screen width and height in dp for the chosen orientation.
        updateScreenSize(orientation);
        mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceUtil.getLayoutResource(mActivity, "gamecat_custom_bind_phone"), new AbstractPnsViewDelegate() {
                    @Override
                    public void onViewCreated(View view) {
                        // Views are found by resource name at run time; the layout must contain
                        // tv_bind_phone, tv_tips and btn_close.
                        TextView tv_bind_phone =  (TextView) findViewById(ResourceUtil.getIdResource(mActivity, "tv_bind_phone"));
                        TextView tv_tips =  (TextView) findViewById(ResourceUtil.getIdResource(mActivity, "tv_tips"));
                        if (bindType == 2) {
                            tv_tips.setText(mActivity.getString(ResourceUtil.getValuesResource(mActivity, "plz_bind_phone_num")));
                        } else {
                            tv_tips.setText(mActivity.getString(ResourceUtil.getValuesResource(mActivity, "bind_phone_num_to_login")));
                        }
                        tv_bind_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // These clicks bypass AuthManager's close methods, so hasJump is
                                // not set and the auth listener is not cleared here.
                                mAuthHelper.quitLoginPage();
                                // bindType 2 reports 105002 and sends a null result to the web
                                // page; other values finish all activities, report 104002 and open
                                // the PAGE_TYPE_BIND_PHONE_FROM_ONE_KEY bind page.
                                if (bindType == 2) {
                                    // 通知网页端一键绑定未取得Token
                                    GameCatApi.collectEvent("105002");
                                    NotifyBrowserManager.getInstance().syncOneKeyBindResult(null);
                                } else {
                                    AppManager.getAppManager().finishAllActivity();
                                    // 跳转SDK绑定界面
                                    GameCatApi.collectEvent("104002");
                                    GcAgentManager.getInstance().startBindActivity(GCManager.getInstance().getActivity(),
                                            LoginActivity.class.getName(), GameCatSDKConstant.PAGE_TYPE_BIND_PHONE_FROM_ONE_KEY, bindType);
                                }
                            }
                        });
                        findViewById(ResourceUtil.getIdResource(mActivity, "btn_close")).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closing without binding: bindType 2 closes the web page and
                                // reports 105003; other values reopen the pop-up window and report
                                // 104003.
                                mAuthHelper.quitLoginPage();
                                if (bindType == 2) {
                                    // 关闭H5一键绑定弹框
                                    NotifyBrowserManager.getInstance().closePage();
                                    GameCatApi.collectEvent("105003");
                                } else {
                                    PopUpWebManager.getInstance().showWindow();
                                    GameCatApi.collectEvent("104003");
                                }
                            }
                        });
                    }
                })
                .build());

        String logBtnText = mActivity.getString(ResourceUtil.getValuesResource(mActivity, "onekey_bind_with_curr_phone_num"));

        // The privacy box starts unchecked; nav bar, return button, logo and slogan are hidden;
        // the dialog is 315 by 260 and uses the orientation chosen above.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                        .setAppPrivacyColor(Color.GRAY,Color.parseColor("#F67B29"))
                        .setPrivacyState(false)
                        .setPrivacyOffsetY(145)
                        .setPrivacyTextSize(12)
                        .setCheckedImgPath("game_cat_register_check")
                        .setUncheckedImgPath("game_cat_register_uncheck")
                        .setDialogBottom(false)
                        .setWebNavColor(Color.WHITE)
                        .setWebNavTextColor(Color.BLACK)
                        .setNavHidden(true)
                        .setNavReturnHidden(true)
                        .setLogoHidden(true)
                        .setNumberSize(17)
                        .setNumFieldOffsetY(60)
                        .setLogBtnWidth(285)
                        .setLogBtnMarginLeftAndRight(25)
                        .setLogBtnBackgroundPath("game_cat_dialog_page_background")
                        .setLogBtnHeight(40)
                        .setLogBtnText(logBtnText)
                        .setLogBtnTextSize(16)
                        .setLogBtnOffsetY(95)
                        .setSloganHidden(true)
                        // 运营商协议名称前后缀
                        .setVendorPrivacyPrefix("《")
                        .setVendorPrivacySuffix("》")
                        .setDialogWidth(315)//弹窗模式宽度
                        .setDialogHeight(260)//弹窗模式高度
                        .setScreenOrientation(orientation)
                        .create());

    }

}
