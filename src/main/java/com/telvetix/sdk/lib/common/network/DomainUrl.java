/*
 * Supplies the hosts and page URLs the SDK uses, chosen by the integer from
 * Config.getEnvironment(), plus relative API paths and the QQ authorisation endpoint.
 * getGameCatSDKUrl picks an API host from constants alone. getWebHomeUrl, getAgreementUrl and
 * getQQAutoLoginUrl first look for a stored override: UserInfoConfig for the two web pages, and a
 * cached preference for the redirect. They fall back to the per-environment constants when that
 * override is empty, and ignore it when the environment is 3. getQQLoginUrl wraps
 * getQQAutoLoginUrl, so the redirect choice flows into it. Each getter reads the environment on
 * every call and keeps no state of its own.
 */
package com.telvetix.sdk.lib.common.network;

import android.text.TextUtils;

import com.talvadex.utils.AppCacheSharedPreferences;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.config.Config;

/**
 * 域名
 */
public class DomainUrl {

    /**
     * 线上
     */
    public static final String GAME_SDK_DOMAIN_URL_LINE = "https://sdk.gamesdk.example";

    /**
     * Web home for the default branch of getWebHomeUrl. The agreement URL below is this host plus
     * the hash route /#/serviceProtocol, and every environment keeps that same pairing.
     */
    public static final String SDK_WEB_HOME_URL_LINE = "https://web.gamesdk.example";

    public static final String SDK_WEB_AGREEMENT_URL_LINE = "https://web.gamesdk.example/#/serviceProtocol";

    /**
     * Sent unchanged as the client_id parameter by getQQLoginUrl.
     */
    public static final String YOUR_APP_ID = "YOUR_QQ_APP_ID";

    /**
     * Redirect target that getQQAutoLoginUrl returns when nothing is cached and the environment is
     * not 2, 3, 4 or 5.
     */
    public static final String YOUR_REDIRECT_URI_LINE = "https://web.gamesdk.example/autoLogin.html";

    /**
     * 测试
     */
    public static final String GAME_SDK_DOMAIN_URL_TEST = "http://testsdk.gamesdk.example";

    public static final String SDK_WEB_HOME_URL_TEST = "http://testweb.gamesdk.example";

    public static final String SDK_WEB_AGREEMENT_URL_TEST = "http://testweb.gamesdk.example/#/serviceProtocol";

    public static final String YOUR_REDIRECT_URI_TEST = "https://web-pre.gamesdk.example/autoLogin.html";


    /**
     * 测试2
     */
    public static final String GAME_SDK_DOMAIN_URL_TEST_2 = "http://testsdk2.gamesdk.example";

    public static final String SDK_WEB_HOME_URL_TEST_2 = "http://testweb2.gamesdk.example";

    public static final String SDK_WEB_AGREEMENT_URL_TEST_2 = "http://testweb2.gamesdk.example/#/serviceProtocol";

    public static final String YOUR_REDIRECT_URI_TEST_2 = "https://web-pre.gamesdk.example/autoLogin.html";
    /**
     * 预发布
     */
    public static final String GAME_SDK_DOMAIN_URL_PRE = "https://sdk-pre.gamesdk.example";

    /**
     * Pre-release home; getWebHomeUrl returns it for environment 3 even when UserInfoConfig holds
     * another URL.
     */
    public static final String SDK_WEB_HOME_URL_PRE = "https://web-pre.gamesdk.example";

    public static final String SDK_WEB_AGREEMENT_URL_PRE = "https://web-pre.gamesdk.example/#/serviceProtocol";

    public static final String YOUR_REDIRECT_URI_PRE = "https://web-pre.gamesdk.example/autoLogin.html";


    /**
     * 开发环境
     */
    public static final String GAME_SDK_DOMAIN_URL_DEVELOPMENT = "http://sdk.dev.example";

    public static final String SDK_WEB_HOME_URL_DEVELOPMENT = "http://web.dev.example";

    public static final String SDK_WEB_AGREEMENT_URL_DEVELOPMENT = "http://web.dev.example/#/serviceProtocol";

    public static final String YOUR_REDIRECT_URI_DEVELOPMENT = "https://web-pre.gamesdk.example/autoLogin.html";


    /**
     * 游戏sdk 接口地址
     */

    /**
     * sdk用户登录SDK初初始化
     */
    public static final String SDK_INIT = "/sdk/init";

    /**
     * 热更新地址更新
     */
    public static final String SDK_HOT_UPDATE = "/sdk/checkSdkHotfix";


    /**
     * H5游戏获取品牌包资源
     */
    public static final String SDK_GET_BRAND_INFO = "/sdk/init/resource";


    /**
     * 用户登录所需要的接口地址
     */
    /**
     * 用户初始化，获取用户帐号系统功能点
     */
    public static final String USER_INIT = "/sdk/init/user";

    /**
     * H5游戏发送验证码
     */
    public static final String USER_MOBILE_CODE = "/sdk/account/sendVcode";


    /**
     * H5游戏注册
     */
    public static final String USER_NORMAL_REGISTER = "/sdk/register/mobile";

    /**
     * H5游戏登录
     */
    public static final String USER_NORMAL_LOGIN = "/sdk/session/login";


    /**
     * H5游戏获取 session 登录
     */
    public static final String USER_AUTO_LOGIN = "/sdk/session/loginByToken";


    /**
     * H5游戏用户绑定手机号
     */
    public static final String USER_BIND_MOBILE = "/sdk/account/forceBindMobile";


    /**
     * H5游戏账号校验接口
     */
    public static final String USER_VALID_MOBILE = "/sdk/account/validAccount";

    /**
     * H5游戏校验是否存在账号接口
     */
    public static final String SDK_CHECK_ACCOUNT = "/sdk/account/hasUserRegistAccount";

    /**
     * H5游戏获取绑定手机号的安全帐号信息
     */
    public static final String GET_BIND_INFO_WITH_MOBILE = "/sdk/account/getBindInfoWithMobile";

    /**
     * H5游戏重置密码
     */
    public static final String USER_RESET_PASSWORD = "/sdk/account/resetPwd";

    /**
     * SDK校验短信验证码
     */
    public static final String USER_VALID_MOBILE_CODE = "/sdk/account/validVcode";

    /**
     * 接口定制游戏注册
     */
    public static final String SDK_ACCOUNT_REGISTER = "/sdk/register/customRegister";

    /**
     * H5游戏创建订单
     */
    public static final String SDK_GAME_CREAT_ORDER = "/sdk/game/creatOrder";

    /**
     * H5游戏通过支付账号支付下单
     */
    public static final String SDK_CAT_POINT_PAY = "/sdk/game/catptPay";

    /**
     * H5游戏获取支付方式列表
     */
    public static final String SDK_GET_PAYINFO = "/sdk/game/getPayInfo";

    /**
     * H5游戏检查订单是否支付成功
     */
    public static final String SDK_CHECK_ORDER = "/sdk/game/checkOrderPay";


    /**
     * QQ登录信息
     */
    /**
     * QQ服务器中获取access_token的网站
     */
    public static final String USER_QQ_LOGIN = "https://graph.qq.com/oauth2.0/authorize";

    /**
     * 业务开关
     */
    public static final String SDK_GET_SWITCH = "/sdk/getBizSwitch";

    /**
     * QQ自动登录
     */
    public static final String SDK_QQ_LOGIN = "/sdk/session/qqLogin";

    /**
     * 游戏获取充值点卡订单
     */
    public static final String SDK_TOUP_CATPOINT = "/sdk/catPoint/creatOrder";

    /**
     * 游戏同步角色信息
     */
    public static final String SDK_SYN_ROLEINFO = "/sdk/role/synRoleInfo";


    // 环境：1 线上，2 测试，3 预发布，4 开发，5 测试2
    public static String getGameCatSDKUrl() {
        StringBuilder url = new StringBuilder();
        int environment = Config.getEnvironment();
        switch (environment) {
            case 4:
                url.append(GAME_SDK_DOMAIN_URL_DEVELOPMENT);
                break;
            case 2:
                url.append(GAME_SDK_DOMAIN_URL_TEST);
                break;
            case 3:
                url.append(GAME_SDK_DOMAIN_URL_PRE);
                break;
            case 5:
                url.append(GAME_SDK_DOMAIN_URL_TEST_2);
                break;
            default:
                url.append(GAME_SDK_DOMAIN_URL_LINE);
                break;
        }
        return url.toString();
    }


    public static String getWebHomeUrl() {
        StringBuilder url = new StringBuilder();
        // TextUtils.isEmpty treats both null and an empty string as no override, so a blank
        // configured URL falls back to the per-environment constants.
        if (TextUtils.isEmpty(UserInfoConfig.getInstance().getWebHomeUrl())) {
            int environment = Config.getEnvironment();
            switch (environment) {
                case 4:
                    url.append(SDK_WEB_HOME_URL_DEVELOPMENT);
                    break;
                case 2:
                    url.append(SDK_WEB_HOME_URL_TEST);
                    break;
                case 3:
                    url.append(SDK_WEB_HOME_URL_PRE);
                    break;
                case 5:
                    url.append(SDK_WEB_HOME_URL_TEST_2);
                    break;
                default:
                    url.append(SDK_WEB_HOME_URL_LINE);
                    break;
            }
        } else {
            if(Config.getEnvironment() == 3){
                url.append(SDK_WEB_HOME_URL_PRE);
            }else {
                url.append(UserInfoConfig.getInstance().getWebHomeUrl());
            }

        }
        return url.toString();
    }

    public static String getAgreementUrl() {
        StringBuilder url = new StringBuilder();
        // Same selection as getWebHomeUrl, but fed by getWebAgreementUrl, so the two overrides are
        // independent: setting only the home URL still leaves the agreement URL on its environment
        // constant.
        if (TextUtils.isEmpty(UserInfoConfig.getInstance().getWebAgreementUrl())) {
            int environment = Config.getEnvironment();
            switch (environment) {
                case 4:
                    url.append(SDK_WEB_AGREEMENT_URL_DEVELOPMENT);
                    break;
                case 2:
                    url.append(SDK_WEB_AGREEMENT_URL_TEST);
                    break;
                case 3:
                    url.append(SDK_WEB_AGREEMENT_URL_PRE);
                    break;
                case 5:
                    url.append(SDK_WEB_AGREEMENT_URL_TEST_2);
                    break;
                default:
                    url.append(SDK_WEB_AGREEMENT_URL_LINE);
                    break;
            }
        } else {
            if(Config.getEnvironment() == 3){
                url.append(SDK_WEB_AGREEMENT_URL_PRE);
            }else {
                url.append(UserInfoConfig.getInstance().getWebAgreementUrl());
            }

        }
        return url.toString();
    }


    public static String getQQAutoLoginUrl() {
        // The override comes from the app cache under key QQ_AUTO_LOGIN_URL rather than from
        // UserInfoConfig; it is read once here and reused below.
        String cachedUrl = AppCacheSharedPreferences.getCacheString("QQ_AUTO_LOGIN_URL");

        StringBuilder url = new StringBuilder();
        if (TextUtils.isEmpty(cachedUrl)) {
            int environment = Config.getEnvironment();
            switch (environment) {
                case 4:
                    url.append(YOUR_REDIRECT_URI_PRE);
                    break;
                case 2:
                    url.append(YOUR_REDIRECT_URI_PRE);
                    break;
                case 3:
                    url.append(YOUR_REDIRECT_URI_PRE);
                    break;
                case 5:
                    url.append(YOUR_REDIRECT_URI_PRE);
                    break;
                default:
                    url.append(YOUR_REDIRECT_URI_LINE);
                    break;
            }
        } else {
            // In environment 3 the cached URL is ignored, matching the other web getters.
            if(Config.getEnvironment() == 3){
             url.append(YOUR_REDIRECT_URI_PRE);
            }else {
                url.append(cachedUrl);
            }

        }
        return url.toString();
    }


    public static String getQQLoginUrl() {
        return DomainUrl.USER_QQ_LOGIN + "?response_type=token&" + "client_id=" + DomainUrl.YOUR_APP_ID + "&redirect_uri=" + getQQAutoLoginUrl() + "&scope=get_user_info&" + "display=mobile";
    }
}
