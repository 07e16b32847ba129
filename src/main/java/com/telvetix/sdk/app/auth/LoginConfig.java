/*
 * Builds the one-click phone-number login page shown by PhoneNumberAuthHelper. configAuthPage
 * first drops any XML and custom views registered earlier, then picks an orientation and a dialog
 * height from stored config. It next registers a custom layout whose delegate shows and wires the
 * alternative login buttons, and last sets the page's UI options. Which buttons appear depends on
 * switches in UserInfoConfig and on the login type in the GCManager config, both read when the
 * layout's view is created. Each button handler quits the auth page before moving on to
 * LoginActivity in some page type, to TapTap login through TapTapManager, or back to the SDK login
 * start.
 */
package com.telvetix.sdk.app.auth;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.AuthRegisterXmlConfig;
import com.mobile.auth.gatewayauth.AuthUIConfig;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.ui.AbstractPnsViewDelegate;
import com.talvadex.sdk.GCManager;
import com.telvetix.sdk.app.uitl.ResourceUtil;
import com.telvetix.sdk.app.usercenter.activity.LoginActivity;
import com.telvetix.sdk.lib.common.base.AppManager;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.manager.GcAgentManager;
import com.telvetix.sdk.lib.common.model.GameCatSDKConstant;
import com.telvetix.sdk.lib.common.network.GameCatApi;
import com.telvetix.sdk.plugin.GCSDK;

/**
 * 创建描述：登录模块UI配置
 */
public class LoginConfig extends BaseUIConfig {

    //构造函数
    public LoginConfig(Activity activity, PhoneNumberAuthHelper mAuthHelper) {
        // Both arguments go to BaseUIConfig; configAuthPage and its click handlers reach them
        // through the inherited mActivity and mAuthHelper.
        super(activity, mAuthHelper);
    }

    /**
     * Both removal calls run first, so each call starts from an empty set of registered views
     * before the layout and UI config are added again.
     */
    @Override
    public void configAuthPage() {
        //清空Xml全屏与弹窗视图
        mAuthHelper.removeAuthRegisterXmlConfig();
        //清空自定义视图
        mAuthHelper.removeAuthRegisterViewConfig();

        // Only LANDSCAPE or SENSOR_LANDSCAPE in config keeps the page in sensor landscape; any
        // other value, for example PORTRAIT or UNSPECIFIED, fails both checks and becomes
        // SENSOR_PORTRAIT.
        int screenOrientation = Config.getScreenOrientation();
        int mOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        if(screenOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && Config.getScreenOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE){
            mOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
        // On API 26 only, BEHIND replaces whatever was chosen above, so the auth page takes the
        // orientation of the activity beneath it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            mOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
        }

        // updateScreenSize receives the final orientation, including the API 26 override, before
        // any size is set on the page.
        updateScreenSize(mOrientation);
        // The dialog height is 240, or 270 when either the quick-register or the phone-code switch
        // is on; for example, quick off and phone on gives 270. The value reaches the page through
        // setDialogHeight.
        int layoutHeight = 240;
        if(UserInfoConfig.getInstance().isQuickRegisterWitch() || UserInfoConfig.getInstance().isPhoneCodeSwitch()){
            layoutHeight = 270;
        }

        //设置自定义xml布局文件
        mAuthHelper.addAuthRegisterXmlConfig(new AuthRegisterXmlConfig.Builder()
                .setLayout(ResourceUtil.getLayoutResource(mActivity,"gamecat_custom_login"), new AbstractPnsViewDelegate() {
                    // Views are only ever made VISIBLE here; their starting visibility comes from
                    // the layout resource.
                    @Override
                    public void onViewCreated(View view) {
                        // Views are found by resource name through ResourceUtil, so the layout
                        // must define the ids rl_phone_login, rl_taptap_login, rl_quick_login,
                        // phone_space and btn_close.
                        View phoneLoginView = findViewById(ResourceUtil.getIdResource(mActivity,("rl_phone_login")));
                        View taptapLoginView = findViewById(ResourceUtil.getIdResource(mActivity,("rl_taptap_login")));
                        View quickLoginView = findViewById(ResourceUtil.getIdResource(mActivity,("rl_quick_login")));
                        View phoneSpaceView = findViewById(ResourceUtil.getIdResource(mActivity,("phone_space")));
                        View closeView = findViewById(ResourceUtil.getIdResource(mActivity,("btn_close")));
                        // The three switches are read each time the view is created, so a change
                        // in UserInfoConfig shows up the next time the page is built.
                        boolean quickRegisterWitch = UserInfoConfig.getInstance().isQuickRegisterWitch();
                        boolean mPhoneCodeSwitch = UserInfoConfig.getInstance().isPhoneCodeSwitch();
                        boolean taptapLoginSwitch = UserInfoConfig.getInstance().isTaptapLoginSwitch();

                        // Quick login shows only when quick register is on and the configured
                        // login type is zero or below; a type of 2, for instance, keeps it from
                        // being shown even with the switch on.
                        if(quickRegisterWitch && GCManager.getInstance().getGCConfig().getLoginType() <= 0){
                            quickLoginView.setVisibility(View.VISIBLE);
                            quickLoginView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The auth page is quit before LoginActivity opens with
                                    // PAGE_TYPE_QUICK, and the event is reported after the launch.
                                    mAuthHelper.quitLoginPage();
                                    // 启动登录页面
                                    GcAgentManager.getInstance().startLoginActivity(GCManager.getInstance().getActivity(), LoginActivity.class.getName(), GameCatSDKConstant.PAGE_TYPE_QUICK,null);
                                    GameCatApi.collectEvent("102002");
                                }
                            });
                        }

                        if(mPhoneCodeSwitch){
                            phoneLoginView.setVisibility(View.VISIBLE);
                            phoneLoginView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Unlike quick login, this path also finishes every activity
                                    // tracked by AppManager before it opens LoginActivity with
                                    // PAGE_TYPE_ONE_KEY.
                                    mAuthHelper.quitLoginPage();
                                    AppManager.getAppManager().finishAllActivity();
                                    // 启动登录页面
                                    GcAgentManager.getInstance().startLoginActivity(GCManager.getInstance().getActivity(), LoginActivity.class.getName(), GameCatSDKConstant.PAGE_TYPE_ONE_KEY,null);
                                    GameCatApi.collectEvent("102003");
                                }
                            });
                        }

                        // phone_space is visible only when both the quick-register and phone-code
                        // switches are on; any other combination sets it to GONE.
                        if(!quickRegisterWitch || !mPhoneCodeSwitch){
                            phoneSpaceView.setVisibility(View.GONE);
                        }else {
                            phoneSpaceView.setVisibility(View.VISIBLE);
                        }

                        // TapTap needs both its switch and login type 2. A tap quits the auth
                        // page, shows a waiting toast on mActivity and hands login to
                        // TapTapManager with the GCManager activity.
                        if(taptapLoginSwitch && GCManager.getInstance().getGCConfig().getLoginType() == 2){
                            taptapLoginView.setVisibility(View.VISIBLE);
                            taptapLoginView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    mAuthHelper.quitLoginPage();
                                    Toast.makeText(mActivity,"正在唤起TapTap客户端，请稍候...",Toast.LENGTH_SHORT).show();
                                    TapTapManager.getInstance().showTapTapLogin(GCManager.getInstance().getActivity());
                                }
                            });
                        }

                        // Login type 2 also removes the close button. For any other type, closing
                        // reports an event, quits the page, clears the stored token and restarts
                        // SDK login with the GCManager init listener.
                        if(GCManager.getInstance().getGCConfig().getLoginType() == 2){
                            closeView.setVisibility(View.GONE);
                        }else {
                            closeView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    GameCatApi.collectEvent("102004");
                                    mAuthHelper.quitLoginPage();
                                    Config.removeToken();
                                    GCSDK.startLogin(GCManager.getInstance().getActivity(), GCManager.getInstance().getInitListener());
                                }
                            });
                        }
                    }
                }).build());
        // The login button text comes from a string resource looked up by name.
        String phoneLoginStr = mActivity.getString(ResourceUtil.getValuesResource(mActivity,"onekey_login_with_curr_phone_num"));

        // Both privacy links append isThirdWebView=true and the game id as outterGameId to the
        // URLs from UserInfoConfig. The theme color must be a string Color.parseColor accepts,
        // such as "#RRGGBB", or building the config throws IllegalArgumentException. Image paths
        // are given as resource names. The dialog uses the orientation and height worked out
        // above, with a width of 315.
        mAuthHelper.setAuthUIConfig(new AuthUIConfig.Builder()
                .setAppPrivacyOne(mActivity.getString(ResourceUtil.getValuesResource(mActivity,"user_service_protocol")), UserInfoConfig.getInstance().getWebAgreementUrl() + "?isThirdWebView=true&outterGameId="+Config.getGameId())
                .setAppPrivacyColor(0xFF888888, Color.parseColor(Config.getThemeColor()))
                .setAppPrivacyTwo(mActivity.getString(ResourceUtil.getValuesResource(mActivity,"privacy_policy")),UserInfoConfig.getInstance().getPrivacyUrl()+"?isThirdWebView=true&outterGameId="+Config.getGameId())
                .setAppPrivacyColor(0xFF888888, Color.parseColor(Config.getThemeColor()))
                .setPrivacyState(false)
                .setPrivacyTextSize(12)
                .setPrivacyOffsetY(126)
                .setCheckedImgPath("game_cat_register_check")
                .setUncheckedImgPath("game_cat_register_uncheck")
                .setNavReturnImgPath("game_cat_one_key_back")
                .setDialogBottom(false)
                .setWebNavColor(0xFFFFFFFF)
                .setWebNavTextColor(0xFF000000)
                .setNavHidden(true).setNavReturnHidden(true).setLogoHidden(true)
                .setNumFieldOffsetY(20).setNumberSize(20)//号码位置20 大小20
                .setLogBtnWidth(285)
                .setLogBtnMarginLeftAndRight(25)
                .setLogBtnBackgroundPath("game_cat_dialog_page_background")
                .setLogBtnHeight(40)
                .setLogBtnTextSize(16)
                .setLogBtnText(phoneLoginStr)
                .setLogBtnTextSize(16)
                .setLogBtnOffsetY(60)
                .setSloganHidden(true)
                .setVendorPrivacyPrefix("《")
                .setVendorPrivacySuffix("》")
                .setDialogWidth(315)
                .setDialogHeight(layoutHeight)
                .setScreenOrientation(mOrientation)
                .create());
    }
}
