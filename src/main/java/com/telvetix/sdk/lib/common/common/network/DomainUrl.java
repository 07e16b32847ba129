/*
 * Resolves the server addresses the SDK talks to for the configured deployment environment, and
 * holds the relative API paths that are meant to be joined to the API base. Each getter reads
 * Config.getEnvironment() and picks the matching constant from one of five domain groups (codes 1
 * to 5, with any other code falling back to the production group). The web-page and QQ-redirect
 * getters first look for a cached override in AppCacheSharedPreferences and use it instead, except
 * in pre-release (code 3), which always gets the fixed pre-release address. getQQLoginUrl builds
 * on getQQAutoLoginUrl to produce the full QQ authorization address.
 */
package com.telvetix.sdk.lib.common.common.network;

import android.text.TextUtils;

import com.telvetix.sdk.lib.common.common.config.Config;
import com.talvadex.utils.AppCacheSharedPreferences;

public class DomainUrl {
    /**
     * 开发域名
     */
    public static final String GAME_SDK_DOMAIN_URL_DEVELOPMENT = "http://sdk-dev.example";
    public static final String SDK_WEB_HOME_URL_DEVELOPMENT = "http://web-dev.example";
    public static final String SDK_WEB_AGREEMENT_URL_DEVELOPMENT = "http://web-dev.example/#/serviceProtocol";
    public static final String SDK_WEB_CASH_COUPON_DEVELOPMENT = "http://web-dev.example/#/cashCoupon/available";
    public static final String SDK_ADVER_URL_DEVELOPMENT = "http://web-dev.example/#/messagePop";
    public static final String YOUR_REDIRECT_URI_DEVELOPMENT = "https://web-pre.example/autoLogin.html";

    /**
     * 外网测试域名
     */
    public static final String GAME_SDK_DOMAIN_URL_TEST = "http://sdk-test.example";
    /**
     * The "_2" constants are reached only through environment code 5 in the switch statements
     * below.
     */
    public static final String GAME_SDK_DOMAIN_URL_TEST_2 = "http://sdk-test2.example";
    public static final String SDK_WEB_HOME_URL_TEST = "http://web-test.example";
    public static final String SDK_WEB_HOME_URL_TEST_2 = "http://web-test2.example";
    public static final String SDK_WEB_AGREEMENT_URL_TEST = "http://web-test.example/#/serviceProtocol";
    public static final String SDK_WEB_AGREEMENT_URL_TEST_2 = "http://web-test2.example/#/serviceProtocol";
    public static final String SDK_WEB_CASH_COUPON_TEST = "http://web-test.example/#/cashCoupon/available";
    public static final String SDK_WEB_CASH_COUPON_TEST_2 = "http://web-test2.example/#/cashCoupon/available";
    public static final String SDK_ADVER_URL_TEST= "http://web-test.example/#/messagePop";
    public static final String SDK_ADVER_URL_TEST_2 = "http://web-test2.example/#/messagePop";
    public static final String YOUR_REDIRECT_URI_TEST = "https://web-pre.example/autoLogin.html";
    public static final String YOUR_REDIRECT_URI_TEST_2 = "https://web-pre.example/autoLogin.html";

    /**
     * 预发布域名
     */
    public static final String GAME_SDK_DOMAIN_URL_PRE = "https://sdk-pre.example";
    public static final String SDK_WEB_HOME_URL_PRE = "https://web-pre.example";
    public static final String SDK_WEB_AGREEMENT_URL_PRE = "https://web-pre.example/#/serviceProtocol";
    public static final String SDK_WEB_CASH_COUPON_PRE = "https://web-pre.example/#/cashCoupon/available";
    public static final String SDK_ADVER_URL_PRE = "https://web-pre.example/#/messagePop";
    public static final String YOUR_REDIRECT_URI_PRE = "https://web-pre.example/autoLogin.html";

    /**
     * 正式域名
     */
    public static final String GAME_SDK_DOMAIN_URL_LINE = "https://sdk.example";
    public static final String SDK_WEB_HOME_URL_LINE = "https://web.example";
    public static final String SDK_WEB_AGREEMENT_URL_LINE = "https://web.example/#/serviceProtocol";
    public static final String SDK_WEB_CASH_COUPON_LINE = "https://web.example/#/cashCoupon/available";
    public static final String SDK_ADVER_URL_LINE = "https://web.example/#/messagePop";
    public static final String YOUR_REDIRECT_URI_LINE = "https://web.example/autoLogin.html";

    /**
     * 接口地址
     */
    public static final String SDK_INIT = "/sdk/init";
    public static final String SDK_GET_SWITCH = "/sdk/getBizSwitch";
    public static final String SDK_GET_BRAND_INFO = "/sdk/init/resource";//获取品牌配置信息
    public static final String SDK_CHECK_ACCOUNT = "/sdk/account/hasUserRegistAccount";//查询账号是否注册
    public static final String SDK_QQ_LOGIN = "/sdk/session/qqLogin";//QQ登录
    public static final String SDK_ACCOUNT_REGISTER = "/sdk/register/customRegister";//自定义用户账号注册
    public static final String GET_BIND_INFO_WITH_MOBILE = "/sdk/account/getBindInfoWithMobile";//获取手机号绑定的账号信息

    public static final String USER_MENU = "/sdk/init/userMenu";//获取用户个人中心菜单设置
    public static final String USER_MOBILE_CODE = "/sdk/account/sendVcode";//手机验证码
    public static final String USER_BIND_MOBILE = "/sdk/account/forceBindMobile";//强制绑定手机
    public static final String USER_VALID_MOBILE_CODE = "/sdk/account/validVcode";//验证手机验证码
    public static final String USER_VALID_MOBILE = "/sdk/account/validAccount";//验证手机账号
    public static final String USER_RESET_PASSWORD = "/sdk/account/resetPwd";//找回密码
    public static final String USER_NORMAL_REGISTER = "/sdk/register/mobile";//正常手机注册
    public static final String USER_NORMAL_LOGIN = "/sdk/session/login";//正常账号登陆
    /**
     * Unlike the other entries this is a full absolute address, so prefixing it with an API domain
     * would produce a broken URL.
     */
    public static final String USER_QQ_LOGIN = "https://graph.qq.com/oauth2.0/authorize";//QQ登陆URL
    public static final String USER_AUTO_LOGIN = "/sdk/session/loginByToken";//根据token自动登陆
    public static final String USER_INFO_BY_TOKEN = "/sdk/session/getUserInfoByToken";//根据token获取用户信息
    public static final String SDK_SYN_ROLEINFO = "/sdk/role/synRoleInfo";//同步角色信息
    public static final String SDK_GET_PAYINFO = "/sdk/game/getPayInfo";//支付信息
    public static final String SDK_GAME_CREAT_ORDER = "/sdk/game/creatOrder";//生成订单
    public static final String SDK_CHECK_ORDER = "/sdk/game/checkOrderPay";//查询订单支付结果
    public static final String SDK_HOT_UPDATE = "/sdk/checkSdkHotfix";//热更新通知
    public static final String SDK_CAT_POINT_PAY =  "/sdk/game/catptPay";//猫点抵用支付
    public static final String SDK_TOUP_CATPOINT = "/sdk/catPoint/creatOrder";//猫点充值
    public static final String SDK_REPORT_ONLINE = "/sdk/session/reportOnline";//在线时长上报（每分钟一次）
    /**
     * 接口域名
     * 环境: 1 正式, 2 测试, 3 预发布, 4 开发, 5 测试2
     */
    public static String getGameCatSDKUrl(){
        StringBuilder url = new StringBuilder();
        switch(Config.getEnvironment()){
            case 1:
                url.append(GAME_SDK_DOMAIN_URL_LINE);
                break;
            case 2:
                url.append(GAME_SDK_DOMAIN_URL_TEST);
                break;
            case 3:
                url.append(GAME_SDK_DOMAIN_URL_PRE);
                break;
            case 4:
                url.append(GAME_SDK_DOMAIN_URL_DEVELOPMENT);
                break;
            case 5:
                url.append(GAME_SDK_DOMAIN_URL_TEST_2);
                break;
            // The default case matches case 1, so a missing or unexpected environment code reaches
            // the production API rather than failing.
            default:
                url.append(GAME_SDK_DOMAIN_URL_LINE);
                break;
        }
        return url.toString();
    }
    public static String getWebHomeUrl(){
        StringBuilder url = new StringBuilder();
        // TextUtils.isEmpty treats both null and "" as empty, so a missing preference and a blank
        // one both take the per-environment branch.
        if(TextUtils.isEmpty(AppCacheSharedPreferences.getCacheString("GAME_CAT_WEB_HOME_URL"))){
            switch(Config.getEnvironment()){
                case 1:
                    url.append(SDK_WEB_HOME_URL_LINE);
                    break;
                case 2:
                    url.append(SDK_WEB_HOME_URL_TEST);
                    break;
                case 3:
                    url.append(SDK_WEB_HOME_URL_PRE);
                    break;
                case 4:
                    url.append(SDK_WEB_HOME_URL_DEVELOPMENT);
                    break;
                case 5:
                    url.append(SDK_WEB_HOME_URL_TEST_2);
                    break;
                default:
                    url.append(SDK_WEB_HOME_URL_LINE);
                    break;
            }
        }else{
            // Pre-release skips the cached home address, so a value cached under another
            // environment does not redirect pre-release users.
            if(Config.getEnvironment()==3){
                url.append(SDK_WEB_HOME_URL_PRE);
            }else{
                // The cache is read a second time here rather than reusing the value tested above.
                url.append(AppCacheSharedPreferences.getCacheString("GAME_CAT_WEB_HOME_URL"));
            }

        }
        return url.toString();
    }
    /**
     * Same resolution as getWebHomeUrl, keyed on "GAME_CAT_WEB_AGREEMENT_URL". A cached value is
     * returned exactly as stored, so it must already contain its own page fragment.
     */
    public static String getAgreementUrl(){
        StringBuilder url = new StringBuilder();
        if(TextUtils.isEmpty(AppCacheSharedPreferences.getCacheString("GAME_CAT_WEB_AGREEMENT_URL"))){
            switch(Config.getEnvironment()){
                case 1:
                    url.append(SDK_WEB_AGREEMENT_URL_LINE);
                    break;
                case 2:
                    url.append(SDK_WEB_AGREEMENT_URL_TEST);
                    break;
                case 3:
                    url.append(SDK_WEB_AGREEMENT_URL_PRE);
                    break;
                case 4:
                    url.append(SDK_WEB_AGREEMENT_URL_DEVELOPMENT);
                    break;
                case 5:
                    url.append(SDK_WEB_AGREEMENT_URL_TEST_2);
                    break;
                default:
                    url.append(SDK_WEB_AGREEMENT_URL_LINE);
                    break;
            }
        }else{
            if(Config.getEnvironment()==3){
                url.append(SDK_WEB_AGREEMENT_URL_PRE);
            }else{
                url.append(AppCacheSharedPreferences.getCacheString("GAME_CAT_WEB_AGREEMENT_URL"));
            }
        }
        return url.toString();
    }
    /**
     * Follows the same cache-then-environment order with key "GAME_CAT_WEB_CASH_URL", e.g. an
     * empty cache with code 5 yields the test2 cash-coupon page.
     */
    public static String getCashCouponUrl(){
        StringBuilder url = new StringBuilder();
        if(TextUtils.isEmpty(AppCacheSharedPreferences.getCacheString("GAME_CAT_WEB_CASH_URL"))){
            switch(Config.getEnvironment()){
                case 1:
                    url.append(SDK_WEB_CASH_COUPON_LINE);
                    break;
                case 2:
                    url.append(SDK_WEB_CASH_COUPON_TEST);
                    break;
                case 3:
                    url.append(SDK_WEB_CASH_COUPON_PRE);
                    break;
                case 4:
                    url.append(SDK_WEB_CASH_COUPON_DEVELOPMENT);
                    break;
                case 5:
                    url.append(SDK_WEB_CASH_COUPON_TEST_2);
                    break;
                default:
                    url.append(SDK_WEB_CASH_COUPON_LINE);
                    break;
            }
        }else {
            if(Config.getEnvironment()==3){
                url.append(SDK_WEB_CASH_COUPON_PRE);
            }else{
                url.append(AppCacheSharedPreferences.getCacheString("GAME_CAT_WEB_CASH_URL"));
            }

        }
        return url.toString();
    }
    /**
     * Same pattern for key "GAME_CAT_ADVER_URL". With code 3 the pre-release message page is
     * returned whether or not the cache holds a value.
     */
    public static String getAdverUrl() {
        StringBuilder url = new StringBuilder();
        if(TextUtils.isEmpty(AppCacheSharedPreferences.getCacheString("GAME_CAT_ADVER_URL"))){
            switch(Config.getEnvironment()){
                case 1:
                    url.append(SDK_ADVER_URL_LINE);
                    break;
                case 2:
                    url.append(SDK_ADVER_URL_TEST);
                    break;
                case 3:
                    url.append(SDK_ADVER_URL_PRE);
                    break;
                case 4:
                    url.append(SDK_ADVER_URL_DEVELOPMENT);
                    break;
                case 5:
                    url.append(SDK_ADVER_URL_TEST_2);
                    break;
                default:
                    url.append(SDK_ADVER_URL_LINE);
                    break;
            }
        }else {
            if(Config.getEnvironment()==3){
                url.append(SDK_ADVER_URL_PRE);
            }else{
                url.append(AppCacheSharedPreferences.getCacheString("GAME_CAT_ADVER_URL"));
            }

        }
        return url.toString();
    }
    public static String getQQAutoLoginUrl(){
        // The preference is read once into a local variable, so the emptiness test and the
        // returned value come from the same read.
        String  cachedUrl = AppCacheSharedPreferences.getCacheString("QQ_AUTO_LOGIN_URL");
        StringBuilder url = new StringBuilder();
        if (TextUtils.isEmpty(cachedUrl)){
            // Codes 2, 3 and 5 all resolve to the same redirect address, so only codes 1 and 4 and
            // the default case change the outcome here.
            switch (Config.getEnvironment()){
                case 1:
                    url.append(YOUR_REDIRECT_URI_LINE);
                    break;
                case 2:
                    url.append(YOUR_REDIRECT_URI_TEST);
                    break;
                case 3:
                    url.append(YOUR_REDIRECT_URI_PRE);
                    break;
                case 4:
                    url.append(YOUR_REDIRECT_URI_DEVELOPMENT);
                    break;
                case 5:
                    url.append(YOUR_REDIRECT_URI_TEST_2);
                    break;
                default:
                    url.append(YOUR_REDIRECT_URI_LINE);
                    break;
            }
        }else {
            if(Config.getEnvironment()==3){
                url.append(YOUR_REDIRECT_URI_PRE);
            }else{
                url.append(cachedUrl);
            }

        }
        return  url.toString();
    }

    /**
     *QQ登录URL
     */
    public static final String YOUR_APP_ID = "YOUR_QQ_APP_ID";
    public static String getQQLoginUrl(){
        return "https://graph.qq.com/oauth2.0/authorize?response_type=token&client_id="+
                YOUR_APP_ID+"&redirect_uri=" +
                getQQAutoLoginUrl()+
                "&scope=get_user_info&display=mobile";
    }
}
