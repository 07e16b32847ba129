/*
 * Drives one-tap phone-number login and binding through a gateway auth helper held by a lazily
 * created singleton. init runs an emulator check, and on a real device with a non-empty secret key
 * and an enabled status it creates the helper and prefetches through accelerateLoginPage.
 * showOneKeyLoginUI and showOneKeyBindUI fall back to LoginActivity pages while the helper is
 * null. Otherwise they reset the jump flag and call getAccessToken, whose listener routes each
 * result code to a page, an event report or a close method. closeOneKeyLoginUI and
 * closeOneKeyBindUI share hasJump, so only the first close after each show tears the page down and
 * navigates.
 */
package com.telvetix.sdk.app.auth;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.TokenRet;
import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.GameCatSDKListener;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.talvadex.utils.TLog;
import com.telvetix.sdk.app.uitl.EmulatorDetector;
import com.telvetix.sdk.app.uitl.ResourceUtil;
import com.telvetix.sdk.app.usercenter.activity.LoginActivity;
import com.telvetix.sdk.app.webview.NotifyBrowserManager;
import com.telvetix.sdk.lib.common.base.AppManager;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.manager.GcAgentManager;
import com.telvetix.sdk.lib.common.manager.PopUpWebManager;
import com.telvetix.sdk.lib.common.model.GameCatSDKConstant;
import com.telvetix.sdk.lib.common.model.OneClickBean;
import com.telvetix.sdk.lib.common.network.GameCatApi;
import com.telvetix.sdk.plugin.GCSDK;

import org.json.JSONObject;

public class AuthManager {
    /**
     * Created on the first getInstance call and never cleared in this class, so every caller
     * shares the helper and both flags.
     */
    private static AuthManager instance;
    /**
     * Stays null until init's emulator callback reports a real device; both show methods check it
     * first and open the SDK's own pages while it is null.
     */
    private PhoneNumberAuthHelper mPhoneNumberAuthHelper;
    /**
     * Set by the first close call after a show so later close calls return at once; reset to false
     * at the start of showOneKeyLoginUI and showOneKeyBindUI.
     */
    private boolean hasJump;
    /**
     * True once the login listener gets code 600001; closeOneKeyLoginUI then adds the
     * plz_login_with_vcode toast before reopening the main login page. Only showOneKeyLoginUI
     * resets it.
     */
    private boolean hasStartAuthPageSuccess;

    /**
     * 获取实例
     */
    public static AuthManager getInstance(){
        if (instance == null) instance = new AuthManager();
        return instance;
    }

    /**
     * 初始化
     */
    public void init(Activity activity, OneClickBean oneClickBean) {
        // Both a non-empty secret key and an enabled status are needed; otherwise the helper stays
        // null and later login and bind calls use the fallback pages.
        if (!TextUtils.isEmpty(oneClickBean.getSecretKey()) && oneClickBean.isStatus()) {
            // The helper is created only inside the detector's result callback, with debug output
            // off and setCheckQumeProps(false).
            EmulatorDetector.with(activity)
                    .setDebug(false)
                    .setCheckQumeProps(false)
                    .detect(new EmulatorDetector.OnEmulatorDetectorListener() {
                        @Override
                        public void onResult(boolean isEmulator) {
                            // On an emulator nothing is created, so one-tap login and bind stay on
                            // the fallback pages unless init runs again.
                            if (!isEmulator) {
                                // 初始化运营商SDK
                                mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(activity, null);
                                mPhoneNumberAuthHelper.setAuthSDKInfo(oneClickBean.getSecretKey());
                                // 执行预取号
                                if (oneClickBean.isStatus()) {
                                    // getInstance returns this same singleton, so the prefetch
                                    // uses the helper just assigned.
                                    AuthManager.getInstance().accelerateLoginPage();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 加速预取号
     */
    public void accelerateLoginPage() {
        // Does nothing before init has created the helper.
        if (mPhoneNumberAuthHelper == null) return;
        TokenResultListener listener = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                try {
                    TokenRet tokenRet = TokenRet.fromJson(ret);
                    // Only code 600024 from the environment check starts the prefetch; every other
                    // code reaching onTokenSuccess is ignored.
                    if ("600024".equals(tokenRet.getCode())) {
                        // 执行预取号
                        mPhoneNumberAuthHelper.accelerateLoginPage(3000, new PreLoginResultListener() {
                            @Override
                            public void onTokenSuccess(String vendor) {
                                TLog.d("运营商=" + vendor);
                            }

                            @Override
                            public void onTokenFailed(String vendor, String ret) {
                                TLog.e("vendor=" + vendor + ",ret = " + ret);
                            }
                        });
                    }
                } catch (Exception e) {
                    // A parse failure is logged and the prefetch is not retried.
                    TLog.e(e.getMessage());
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                TLog.e("获取Token失败 ret:" + ret);
            }
        };
        // 设置监听
        mPhoneNumberAuthHelper.setAuthListener(listener);
        // 检查终端网络运营商环境是否支持
        mPhoneNumberAuthHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
    }

    /**
     * 一键登录
     */
    public void showOneKeyLoginUI() {
        // Helper missing (not initialised, emulator, or disabled): open the main login page
        // instead of the gateway page.
        if (mPhoneNumberAuthHelper == null) {
            GcAgentManager.getInstance().startLoginActivity(GCManager.getInstance().getActivity(), LoginActivity.class.getName(), GameCatSDKConstant.PAGE_TYPE_MAIN, null);
            return;
        }
        // A non-empty cached GameCatPhoneNumber sends the user to the PAGE_TYPE_ONE_KEY_LOGIN_UI
        // page of LoginActivity and skips the gateway page.
        if (!TextUtils.isEmpty(AppCacheSharedPreferences.getCacheString("GameCatPhoneNumber"))) {
            GcAgentManager.getInstance().startLoginActivity(GCManager.getInstance().getActivity(), LoginActivity.class.getName(), GameCatSDKConstant.PAGE_TYPE_ONE_KEY_LOGIN_UI, null);
            return;
        }
        // Both flags are reset before the page opens, so this session's first close can navigate
        // and the toast reflects only this session.
        hasJump = false;
        hasStartAuthPageSuccess = false;
        // 将协议状态设置为false
        UserInfoConfig.getInstance().setHasCheckRegistAgreement(false);
        // DIALOG_LOGIN with bindType -1 makes BaseUIConfig.init return a LoginConfig.
        getAccessToken(GameCatSDKConstant.DIALOG_LOGIN, -1, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String tokenString) {
                try {
                    TokenRet ret = TokenRet.fromJson(tokenString);
                    // accelerateLoginPage treats 600024 as a passed environment check; it is
                    // ignored here so the check that getAccessToken runs on this listener does not
                    // close the page.
                    if ("600024".equals(ret.getCode())) {

                    } else if ("600001".equals(ret.getCode())) {
                        // Marks the page as shown so a later failing close adds the toast, and
                        // reports event 102000.
                        hasStartAuthPageSuccess = true;
                        GameCatApi.collectEvent("102000");
                    } else if ("700000".equals(ret.getCode())) {
                        // Code 700000 dismisses the page without a close method, so hasJump stays
                        // false; the stored token is removed and the SDK login flow starts again.
                        mPhoneNumberAuthHelper.quitLoginPage();
                        mPhoneNumberAuthHelper.setAuthListener(null);
                        Config.removeToken();
                        // 触发重新登录流程
                        GCSDK.startLogin(GCManager.getInstance().getActivity(), GCManager.getInstance().getInitListener());

                    } else if ("600000".equals(ret.getCode())) {
                        // Closes without reopening the native login, sets the register-report
                        // cache flag, reports 102001, then passes the token to LoginActivity under
                        // PAGE_TYPE_ACCESS_TOKEN.
                        closeOneKeyLoginUI(false);
                        AppCacheSharedPreferences.putCacheBoolean("GAME_CAT_THIRD_PARTY_LOGIN_REGISTER_REPORT", true);
                        GameCatApi.collectEvent("102001");
                        // 携带Token跳转登录界面
                        GcAgentManager.getInstance().startLoginActivity(GCManager.getInstance().getActivity(),
                                LoginActivity.class.getName(), GameCatSDKConstant.PAGE_TYPE_ACCESS_TOKEN, ret.getToken());
                    } else {
                        // Any other code, and any exception while parsing, closes the page and
                        // falls back to the main login page.
                        closeOneKeyLoginUI(true);
                    }
                } catch (Exception e) {
                    TLog.e(e.getMessage());
                    closeOneKeyLoginUI(true);
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                TokenRet tokenRet = TokenRet.fromJson(ret);
                // Same 700000 handling as the success path; every other failure code closes the
                // page and reopens the main login page.
                if ("700000".equals(tokenRet.getCode())) {
                    mPhoneNumberAuthHelper.quitLoginPage();
                    mPhoneNumberAuthHelper.setAuthListener(null);
                    Config.removeToken();
                    // 触发重新登录流程
                    GCSDK.startLogin(GCManager.getInstance().getActivity(), GCManager.getInstance().getInitListener());
                } else {
                    closeOneKeyLoginUI(true);
                }
            }
        });

    }

    /**
     * 一键绑定
     */
    public void showOneKeyBindUI(final int bindType) {
        // Without a helper, only bindType 1 opens the native bind page; bindType 2 returns with
        // nothing shown and no result sent.
        if (mPhoneNumberAuthHelper == null) {
            if (bindType == 1) {
                GcAgentManager.getInstance().startBindActivity(GCManager.getInstance().getActivity(),
                        LoginActivity.class.getName(), GameCatSDKConstant.PAGE_TYPE_BIND_PHONE_FROM_MAIN, bindType);
            }
            return;
        }
        // A user recorded after a server reply of 400509 skips the gateway page and goes straight
        // to the native bind page.
        String cacheOneKeyBindFailUser = AppCacheSharedPreferences.getCacheString("GAME_CAT_ONE_KEY_BIND_FAIL_USER");
        if (!TextUtils.isEmpty(cacheOneKeyBindFailUser) && Config.getUserId().equals(cacheOneKeyBindFailUser)) {
            GcAgentManager.getInstance().startBindActivity(GCManager.getInstance().getActivity(), LoginActivity.class.getName(), GameCatSDKConstant.PAGE_TYPE_BIND_PHONE_FROM_MAIN, bindType);
            return;
        }
        // Only hasJump is reset; closeOneKeyBindUI never reads hasStartAuthPageSuccess.
        hasJump = false;
        // DIALOG_BIND_PHONE makes BaseUIConfig.init return a BindPhoneConfig that carries this
        // bindType.
        getAccessToken(GameCatSDKConstant.DIALOG_BIND_PHONE, bindType, new TokenResultListener() {
            @Override
            public void onTokenSuccess(String tokenString) {
                try {
                    TokenRet ret = TokenRet.fromJson(tokenString);
                    if ("600024".equals(ret.getCode())) {

                    } else if ("600001".equals(ret.getCode())) {
                        // bindType 2 reports 105000; any other value reports 104000. The 600000
                        // branch below splits its events the same way.
                        if (bindType == 2) {
                            GameCatApi.collectEvent("105000");
                        } else {
                            GameCatApi.collectEvent("104000");
                        }
                    } else if ("700000".equals(ret.getCode())) {
                        // Code 700000 dismisses the page without a close method; only bindType 1
                        // then shows the pop-up web window.
                        mPhoneNumberAuthHelper.quitLoginPage();
                        mPhoneNumberAuthHelper.setAuthListener(null);
                        if (bindType == 1) {
                            PopUpWebManager.getInstance().showWindow();
                        }
                    } else if ("600000".equals(ret.getCode())) {
                        // Closing first with needBind false only quits the page (and, for bindType
                        // 1, finishes all activities); the token is used after that.
                        closeOneKeyBindUI(false, bindType);
                        if (bindType == 2) {
                            GameCatApi.collectEvent("105001");
                            // bindType 2 hands the token back to the web page through
                            // NotifyBrowserManager.
                            NotifyBrowserManager.getInstance().syncOneKeyBindResult(ret.getToken());
                        } else {
                            GameCatApi.collectEvent("104001");
                            // Other bind types send the token to the server; the pop-up window
                            // below is shown right after the request is made, not after its reply.
                            GameCatApi.oneKeyBindPhone(ret.getToken(), new GameCatSDKListener() {
                                @Override
                                public void onSuccess(JSONObject object) {
                                    try {
                                        String code = object.getString("code");
                                        // Code "000" shows the bind_success toast; 400509 stores
                                        // the user id so the next showOneKeyBindUI skips the
                                        // gateway page; any other code shows the server's message.
                                        if (code.equals("000")) {
                                            Toast.makeText(GCManager.getInstance().getActivity(), GCManager.getInstance().getActivity().getString(ResourceUtil.getValuesResource(GCManager.getInstance().getActivity(), "bind_success")), Toast.LENGTH_SHORT).show();
                                        } else if (code.equals("400509")) {
                                            AppCacheSharedPreferences.putCacheString("GAME_CAT_ONE_KEY_BIND_FAIL_USER", Config.getUserId());
                                            String message = object.getString("message");
                                            Toast.makeText(GCManager.getInstance().getActivity(), message, Toast.LENGTH_SHORT).show();
                                        } else {
                                            String message = object.getString("message");
                                            Toast.makeText(GCManager.getInstance().getActivity(), message, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (Exception e) {
                                        TLog.e("GameCatApi.oneKeyBindPhone onSuccess：" + e.getMessage());
                                    }
                                }

                                @Override
                                public void onFail(String msg) {
                                    // A request failure is only logged; the user sees no message.
                                    TLog.e("GameCatApi.oneKeyBindPhone onFail：" + msg);
                                }
                            });
                            PopUpWebManager.getInstance().showWindow();
                        }
                    } else {
                        closeOneKeyBindUI(true, bindType);
                    }
                } catch (Exception e) {
                    TLog.e(e.getMessage());
                    closeOneKeyBindUI(true, bindType);
                }
            }

            @Override
            public void onTokenFailed(String ret) {
                TokenRet tokenRet = TokenRet.fromJson(ret);
                // For 700000, bindType 1 reopens the pop-up window and any other value closes the
                // web page; every other code closes the page with the fallback.
                if ("700000".equals(tokenRet.getCode())) {
                    mPhoneNumberAuthHelper.quitLoginPage();
                    mPhoneNumberAuthHelper.setAuthListener(null);
                    if (bindType == 1) {
                        PopUpWebManager.getInstance().showWindow();
                    } else {
                        NotifyBrowserManager.getInstance().closePage();
                    }
                } else {
                    closeOneKeyBindUI(true, bindType);
                }
            }
        });
    }

    /**
     * 获取Token
     * @param authType 1：一键登录
     *                 2：一键绑定
     * @param bindType -1：一键登录
     *                 1：联运一键绑定
     *                 2：网页一键绑定
     */
    private void getAccessToken(int authType, int bindType, final TokenResultListener listener) {
        // The activity comes from GCManager, not the caller; the page config and the token request
        // both use it.
        Activity activity = GCManager.getInstance().getActivity();
        // 设置监听
        mPhoneNumberAuthHelper.setAuthListener(listener);
        // 检查终端网络运营商环境是否支持
        mPhoneNumberAuthHelper.checkEnvAvailable(PhoneNumberAuthHelper.SERVICE_TYPE_LOGIN);
        // authType must be DIALOG_LOGIN or DIALOG_BIND_PHONE, the only values BaseUIConfig.init
        // maps to a config.
        BaseUIConfig config = BaseUIConfig.init(authType, activity, bindType, mPhoneNumberAuthHelper);
        config.configAuthPage();
        // The page is styled before this call, which opens it and requests the token with a 3000
        // timeout; the result reaches the listener set above.
        mPhoneNumberAuthHelper.getLoginToken(activity, 3000);
    }

    /**
     * 关闭一键登录弹框
     * @param needLogin 是否跳转原生登录界面
     */
    public void closeOneKeyLoginUI(boolean needLogin) {
        // Returns at once after the first call following a show, so two failure results cannot
        // open the login page twice.
        if (hasJump) return;
        hasJump = true;
        mPhoneNumberAuthHelper.quitLoginPage();
        mPhoneNumberAuthHelper.setAuthListener(null);
        // Runs on every close, including the token-success path with needLogin false.
        AppManager.getAppManager().finishAllActivity();
        if (needLogin) {
            // The toast appears only when code 600001 marked the page as shown; the main login
            // page opens either way.
            if (hasStartAuthPageSuccess) {
                Toast.makeText(GCManager.getInstance().getActivity(), GCManager.getInstance().getActivity().getString(ResourceUtil.getValuesResource(GCManager.getInstance().getActivity(), "plz_login_with_vcode")), Toast.LENGTH_SHORT).show();
            }
            GcAgentManager.getInstance().startLoginActivity(GCManager.getInstance().getActivity(), LoginActivity.class.getName(), GameCatSDKConstant.PAGE_TYPE_MAIN, null);
        }

    }

    /**
     * 关闭一键绑定弹框
     * @param needBind 是否跳转原生绑定界面
     * @param bindType 1：联运一键绑定
     *                 2：网页一键绑定
     */
    public void closeOneKeyBindUI(boolean needBind, int bindType) {
        // Same single-close guard as closeOneKeyLoginUI, shared through hasJump.
        if (hasJump) return;
        hasJump = true;
        mPhoneNumberAuthHelper.quitLoginPage();
        mPhoneNumberAuthHelper.setAuthListener(null);
        // Only bindType 1 finishes the activities; bindType 2 leaves them running.
        if (bindType == 1) AppManager.getAppManager().finishAllActivity();
        if (needBind) {
            // For bindType 2 the fallback is a null result to the web page rather than the native
            // bind page.
            if (bindType == 2) {
                // 通知网页端一键绑定未取得Token
                NotifyBrowserManager.getInstance().syncOneKeyBindResult(null);
            } else {
                GcAgentManager.getInstance().startBindActivity(GCManager.getInstance().getActivity(), LoginActivity.class.getName(), GameCatSDKConstant.PAGE_TYPE_BIND_PHONE_FROM_MAIN, bindType);
            }
        }
    }

}
