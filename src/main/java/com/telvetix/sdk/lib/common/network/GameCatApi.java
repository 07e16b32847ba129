/*
 * Builds and sends the SDK's server requests. Each static method fills a fresh parameter map and a
 * header map, appends a fixed path to DomainUrl.getGameCatSDKUrl(), and hands all of it to the
 * NetworkRequestsUtil singleton. Results reach the caller only through the GameCatSDKListener
 * passed in; the report calls instead pass an internal empty listener and ignore the result. The
 * only shared state is what is read from Config (game id, token, AES key) and GCManager (SDK
 * version) at the moment of each call. userInit builds on userMenu and is the one method that
 * reads a response itself, decrypting the menu payload before handing it on.
 */
package com.telvetix.sdk.lib.common.network;

import com.alibaba.fastjson.JSON;
import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.GameCatSDKListener;
import com.telvetix.sdk.app.usercenter.callback.ICallMenu;
import com.telvetix.sdk.lib.common.common.config.Config;
import com.telvetix.sdk.lib.common.common.network.DomainUrl;
import com.telvetix.sdk.lib.common.common.util.AES.AESUtil;
import com.telvetix.sdk.lib.common.model.UserMenu;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Every method is static and the class keeps no fields, so calls share nothing except the values
 * read from Config and GCManager at call time, and each call starts its own request independently
 * of any other.
 */
public class GameCatApi {

    /**
     * Sends the account and password as typed, under the keys "account" and "password", with no
     * headers and no gameId, unlike the phone, TapTap and one-key logins, which add
     * Config.getGameId().
     */
    public static void normalLogin(String userName, String password, GameCatSDKListener gameCatSDKProjectsListener,
                                   String requestKey) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("account", userName);
        paramsMap.put("password", password);

        Map<String, String> headersMap = new HashMap<String, String>();

        // The base URL is read from DomainUrl on every call rather than cached, so a change to it
        // affects the next request made through any method here.
        final   String login = DomainUrl.getGameCatSDKUrl() + "/sdk/session/login";

        // The five-argument overload forwards requestKey along with the listener; the methods that
        // take no requestKey call the four-argument overload instead.
        NetworkRequestsUtil.getInstance().startNetworkRequests(login, headersMap, paramsMap, gameCatSDKProjectsListener, requestKey);
    }

    /**
     * Registers with mobile, verification code and password; no gameId is sent and the code is not
     * checked here, while validMobileCode can check a mobile and code pair on its own.
     */
    public static void normalRegister(String mobile, String password, String vcode, GameCatSDKListener gameCatSDKProjectsListener,
                                      String requestKey) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("vcode", vcode);
        paramsMap.put("password", password);
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String registerUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/register/mobile";
        NetworkRequestsUtil.getInstance().startNetworkRequests(registerUrl, headersMap, paramsMap, gameCatSDKProjectsListener, requestKey);
    }

    /**
     * The saved token goes in the "token" request header, whereas userMenu sends Config.getToken()
     * as a parameter named "token", so the two paths carry the token in different places.
     */
    public static void autoLogin(String token, GameCatSDKListener gameCatSDKProjectsListener, String requestKey) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        Map<String, String> headersMap = new HashMap<String, String>();
        headersMap.put("token", token);
        paramsMap.put("gameId", Config.getGameId());
        final   String autoLogin = DomainUrl.getGameCatSDKUrl() + "/sdk/session/loginByToken";
        NetworkRequestsUtil.getInstance().startNetworkRequests(autoLogin, headersMap, paramsMap, gameCatSDKProjectsListener, requestKey);
    }

    /**
     * 运营商一键登录：accessToken 是运营商 SDK 给的本机号码的 token
     */
    public static void oneKeyLogin(String accessToken, GameCatSDKListener gameCatSDKProjectsListener, String requestKey) {
        // The carrier token goes under "accessToken", the same key oneKeyBindPhone uses for its
        // carrierToken; only the endpoint path tells the two flows apart.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("accessToken", accessToken);
        paramsMap.put("gameId", Config.getGameId());
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String oneKeyLogin = DomainUrl.getGameCatSDKUrl() + "/sdk/session/oneKeyLogin";
        NetworkRequestsUtil.getInstance().startNetworkRequests(oneKeyLogin, headersMap, paramsMap, gameCatSDKProjectsListener, requestKey);
    }

    /**
     * TapTap 登录：taptapToken 是 TapTap 授权的 JSON（kid、access_token、mac_key、mac_algorithm）
     */
    public static void taptapLogin(String taptapToken, GameCatSDKListener gameCatSDKProjectsListener, String requestKey) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("taptapToken", taptapToken);
        paramsMap.put("gameId", Config.getGameId());
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String taptapLogin = DomainUrl.getGameCatSDKUrl() + "/sdk/session/taptapLogin";
        NetworkRequestsUtil.getInstance().startNetworkRequests(taptapLogin, headersMap, paramsMap, gameCatSDKProjectsListener, requestKey);
    }

    /**
     * TapTap 防沉迷：用防沉迷 SDK 的 token 查这个用户的实名状态（status、isAdult、isPlayTime）
     */
    public static void taptapUserIdentity(String antiToken, String userId, GameCatSDKListener gameCatSDKProjectsListener,
                                          String requestKey) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("antiToken", antiToken);
        paramsMap.put("userId", userId);
        paramsMap.put("gameId", Config.getGameId());
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String taptapUserIdentity = DomainUrl.getGameCatSDKUrl() + "/sdk/session/taptapUserIdentity";
        NetworkRequestsUtil.getInstance().startNetworkRequests(taptapUserIdentity, headersMap, paramsMap, gameCatSDKProjectsListener, requestKey);
    }

    /**
     * 手机验证码登录：验证码是 sendVcode 发的（类型 8）；没有账号的手机号由服务端新建账号
     */
    public static void phoneLogin(String mobile, String vcode, GameCatSDKListener gameCatSDKProjectsListener, String requestKey) {
        // No password is sent; the mobile and code pair, together with the configured gameId, is
        // all this request carries.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("vcode", vcode);
        paramsMap.put("gameId", Config.getGameId());
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String phoneLogin = DomainUrl.getGameCatSDKUrl() + "/sdk/session/phoneLogin";
        NetworkRequestsUtil.getInstance().startNetworkRequests(phoneLogin, headersMap, paramsMap, gameCatSDKProjectsListener, requestKey);
    }

    /**
     * vcodeType says what the code is for: "4" binds a phone, "8" logs in by phone.
     */
    public static void getVerificationCode(String vcodeType, String phone, GameCatSDKListener gameCatSDKProjectsListener, String requestKey) {
        // The phone number goes under "mobile" and vcodeType is passed through unchecked, so any
        // string the caller gives reaches the server.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", phone);
        paramsMap.put("vcodeType", vcodeType);
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String sendVcodeUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/account/sendVcode";
        // This call uses startAsynchronousRequests instead of startNetworkRequests, as do
        // forceBindMobile and getBindInfoWithMobile; keep the same entry point if these are
        // changed.
        NetworkRequestsUtil.getInstance().startAsynchronousRequests(sendVcodeUrl, headersMap, paramsMap, gameCatSDKProjectsListener, requestKey);
    }

    public static void forceBindMobile(String vcode, String mobile, GameCatSDKListener gameCatSDKProjectsListener, String
            requestKey) {
        // The parameter order is vcode then mobile, the reverse of validMobileCode and phoneLogin,
        // so check argument order at call sites.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("vcode", vcode);
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String forceBindMobileUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/account/forceBindMobile";
        NetworkRequestsUtil.getInstance().startAsynchronousRequests(forceBindMobileUrl, headersMap, paramsMap, gameCatSDKProjectsListener, requestKey);
    }

    /**
     * 运营商一键绑定：carrierToken 是运营商 SDK 给的本机号码的 token，绑到当前登录的账号
     */
    public static void oneKeyBindPhone(String carrierToken, GameCatSDKListener gameCatSDKProjectsListener) {
        // Takes no requestKey and so goes through the four-argument overload; nothing built here
        // names the account to bind to.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("accessToken", carrierToken);
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String oneKeyBindPhone = DomainUrl.getGameCatSDKUrl() + "/sdk/account/oneKeyBindMobile";
        NetworkRequestsUtil.getInstance().startNetworkRequests(oneKeyBindPhone, headersMap, paramsMap, gameCatSDKProjectsListener);
    }

    public static void getBindInfoWithMobile(String mobile, GameCatSDKListener gameCatSDKProjectsListener, String
            requestKey) {
        // Only the mobile number is sent, with no headers.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", mobile);
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String bindInfoWithMobileUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/account/getBindInfoWithMobile";
        NetworkRequestsUtil.getInstance().startAsynchronousRequests(bindInfoWithMobileUrl, headersMap, paramsMap, gameCatSDKProjectsListener, requestKey);
    }

    public static void getUserInfoByToken(GameCatSDKListener gameCatSDKProjectsListener, String requestKey) {
        // Both maps are left empty, so this method adds nothing that names the token or the user.
        Map<String, String> paramsMap = new HashMap<String, String>();
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String userInfoByTokenUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/session/getUserInfoByToken";
        NetworkRequestsUtil.getInstance().startNetworkRequests(userInfoByTokenUrl, headersMap, paramsMap, gameCatSDKProjectsListener, requestKey);
    }

    public static void userMenu(GameCatSDKListener gameCatSDKProjectsListener, String requestKey) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        Map<String, String> headersMap = new HashMap<String, String>();
        // Config.getToken() is read when the request is built, so whatever Config holds at that
        // moment is what gets sent, including before any login has stored a token.
        paramsMap.put("token", Config.getToken());
        final   String userMenuUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/init/userMenu";
        NetworkRequestsUtil.getInstance().startNetworkRequests(userMenuUrl, headersMap, paramsMap, gameCatSDKProjectsListener, requestKey);
    }

    /**
     * 登录后的用户初始化：取用户菜单（userMenu），解密成 UserMenu 交给 callMenu；没有取到时给 null
     */
    public static void userInit(final ICallMenu callMenu, String requestKey) {
        // Wraps the caller's ICallMenu in a listener so the caller receives a parsed UserMenu or
        // null instead of raw JSON.
        userMenu(new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // menu starts as null, so any path that does not reach a successful parse, such as
                // a code other than "000", hands null to callMenu.
                UserMenu menu = null;
                try {
                    // With the literal first, a null code makes the comparison false rather than
                    // throwing; a missing "code" or "data" key makes org.json's getString throw,
                    // which the catch below turns into a null menu.
                    if ("000".equals(jsonObject.getString("code"))) {
                        // The "data" field is ciphertext: it is decrypted with the key from
                        // Config.getAESKey(), and the plain text is then parsed by fastjson into
                        // UserMenu, so a wrong key or a changed payload shape ends as a null menu,
                        // not a crash.
                        String data = AESUtil.decryptAES(jsonObject.getString("data"), Config.getAESKey());
                        menu = JSON.parseObject(data, UserMenu.class);
                    }
                } catch (Exception e) {
                    // The exception is only printed; the callback below still runs.
                    e.printStackTrace();
                }
                // Placed outside the try, so onSuccess calls callMenu exactly once whether parsing
                // worked or not.
                callMenu.callback(menu);
            }

            @Override
            public void onFail(String message) {
                // The failure message is dropped and callMenu gets null, the same value as a
                // failed parse, so callers cannot tell the two apart.
                callMenu.callback(null);
            }
        }, requestKey);
    }

    /**
     * 用户帐号系统功能点：快速注册、验证码登录、TapTap 登录的开关，快速注册的滑动验证，隐私政策地址
     */
    public static void getUserFunction(GameCatSDKListener gameCatSDKProjectsListener, String requestKey) {
        // Although the local variable is named userInitUrl, the path is "/sdk/init/user", separate
        // from userMenu's "/sdk/init/userMenu"; only gameId is sent.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("gameId", Config.getGameId());
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String userInitUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/init/user";
        NetworkRequestsUtil.getInstance().startNetworkRequests(userInitUrl, headersMap, paramsMap, gameCatSDKProjectsListener, requestKey);
    }

    /**
     * 上报用户中心的页面事件（eventId 如 "103000" 打开手机登录页）；不关心结果
     */
    public static void collectEvent(String eventId) {
        // The listener below has empty bodies, so both success and failure are ignored, and the
        // overload without requestKey is used.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("eventId", eventId);
        paramsMap.put("gameId", Config.getGameId());
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String collectEvent = DomainUrl.getGameCatSDKUrl() + "/sdk/event/collect";
        NetworkRequestsUtil.getInstance().startNetworkRequests(collectEvent, headersMap, paramsMap, new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    /**
     * 在线上报：登录的用户又在游戏里待了一分钟（TimerUtil 每分钟调用）；不关心结果
     */
    public static void reportOnline() {
        Map<String, String> paramsMap = new HashMap<String, String>();
        Map<String, String> headersMap = new HashMap<String, String>();
        // The path comes from the DomainUrl.SDK_REPORT_ONLINE constant rather than an inline
        // literal; no parameters or headers are added here.
        final   String reportOnline = DomainUrl.getGameCatSDKUrl() + DomainUrl.SDK_REPORT_ONLINE;
        // As in collectEvent, both callbacks are empty, so a failed report is dropped and the next
        // call simply sends another.
        NetworkRequestsUtil.getInstance().startNetworkRequests(reportOnline, headersMap, paramsMap, new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
            }

            @Override
            public void onFail(String message) {
            }
        });
    }

    public static void hotUpdate(GameCatSDKListener gameCatSDKProjectsListener) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        Map<String, String> headersMap = new HashMap<String, String>();
        // The installed SDK version from GCManager is sent as "soVersion"; the server's answer
        // goes to the listener unchanged.
        paramsMap.put("soVersion", GCManager.getInstance().getSDKVerison());
        final String hotUpdateUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/checkSdkHotfix";
        NetworkRequestsUtil.getInstance().startNetworkRequests(hotUpdateUrl, headersMap, paramsMap, gameCatSDKProjectsListener);
    }

    public static void validMobile(final String account, GameCatSDKListener sdkLoginProjectsListener, String
            requestKey) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The value goes under "account" to the validAccount endpoint, so this code places no
        // phone-number format on it.
        paramsMap.put("account", account);
        Map<String, String> headersMap = new HashMap<String, String>();
        final  String validMobile = DomainUrl.getGameCatSDKUrl() + "/sdk/account/validAccount";
        NetworkRequestsUtil.getInstance().startNetworkRequests(validMobile, headersMap, paramsMap, sdkLoginProjectsListener, requestKey);
    }

    public static void validMobileCode(String mobile, String vcode, GameCatSDKListener
            sdkLoginProjectsListener, String requestKey) {
        // Sends only the mobile and code pair to validVcode; no password or gameId goes with it.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("vcode", vcode);
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String validMobileCode = DomainUrl.getGameCatSDKUrl() + "/sdk/account/validVcode";
        NetworkRequestsUtil.getInstance().startNetworkRequests(validMobileCode, headersMap, paramsMap,
                sdkLoginProjectsListener, requestKey);
    }

    public static void resetPassword(String mobile, String vcode, String newPassword, String aginPassword,
                                     GameCatSDKListener sdkLoginProjectsListener, String requestKey) {
        // Both passwords are forwarded exactly as given under "newPassword" and "aginPassword"; no
        // comparison between them is made here.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("mobile", mobile);
        paramsMap.put("vcode", vcode);
        paramsMap.put("newPassword", newPassword);
        paramsMap.put("aginPassword", aginPassword);
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String resetPassword = DomainUrl.getGameCatSDKUrl() + "/sdk/account/resetPwd";
        NetworkRequestsUtil.getInstance().startNetworkRequests(resetPassword, headersMap, paramsMap, sdkLoginProjectsListener, requestKey);
    }

    public static void sdkInit(String outterGameId, String cpId, String systemId, String sharedId, String
            sdId, GameCatSDKListener gameCatSDKProjectsListener) {
        // All five identifiers come from the caller rather than Config, so this request does not
        // depend on Config; null arguments are still put into the map, since HashMap accepts null
        // values.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("outterGameId", outterGameId);
        paramsMap.put("cpId", cpId);
        paramsMap.put("systemId", systemId);
        paramsMap.put("sharedId", sharedId);
        paramsMap.put("sdId", sdId);
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String initUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/init";
        NetworkRequestsUtil.getInstance().startNetworkRequests(initUrl, headersMap, paramsMap, gameCatSDKProjectsListener);
    }

    public static void synRoleInfo(String roleName, String roleServer, String roleCamp,
                                   String roleGrade, String roleId, String roleServerId,
                                   GameCatSDKListener gameCatSDKProjectsListener) {
        // The role fields are all strings and are passed through unchanged, so numeric values such
        // as grade must already be text when the caller passes them.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("roleName", roleName);
        paramsMap.put("roleServer", roleServer);
        paramsMap.put("roleCamp", roleCamp);
        paramsMap.put("roleGrade", roleGrade);
        paramsMap.put("roleId", roleId);
        paramsMap.put("roleServerId", roleServerId);
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String synRoleInfoUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/role/synRoleInfo";
        NetworkRequestsUtil.getInstance().startNetworkRequests(synRoleInfoUrl, headersMap, paramsMap, gameCatSDKProjectsListener);
    }

    public static void getPayInfo(int platform, int orderType, double orderPrice,
                                  GameCatSDKListener gameCatSDKProjectsListener) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // String.valueOf converts the int and double fields to text; an orderPrice of 6 becomes
        // "6.0", because the double keeps its decimal part.
        paramsMap.put("platform", String.valueOf(platform));
        paramsMap.put("orderType", String.valueOf(orderType));
        paramsMap.put("orderPrice", String.valueOf(orderPrice));
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String payInfoUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/game/getPayInfo";
        NetworkRequestsUtil.getInstance().startNetworkRequests(payInfoUrl, headersMap, paramsMap, gameCatSDKProjectsListener);
    }

    public static void creatOrder(      String cpId,     String codeNo,     double amount,     String
            cpDiscript,     String notifyUrl,     String extend,     String ccNos,     String payApiId,
                                  String roleId,
                                  String roleName,
                                  String roleServerName,
                                  GameCatSDKListener gameCatSDKProjectsListener) {
        // Eleven caller values go into the map under their own names; amount is a double converted
        // the same way, so 30 becomes "30.0", and values from 10000000 up switch to exponent form,
        // such as "1.0E7".
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("cpId", cpId);
        paramsMap.put("codeNo", codeNo);
        paramsMap.put("amount", String.valueOf(amount));
        paramsMap.put("cpDiscript", cpDiscript);
        paramsMap.put("notifyUrl", notifyUrl);
        paramsMap.put("extend", extend);
        paramsMap.put("ccNos", ccNos);
        paramsMap.put("payApiId", payApiId);
        paramsMap.put("roleId", roleId);
        paramsMap.put("roleName", roleName);
        paramsMap.put("roleServerName", roleServerName);
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String creatOrderUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/game/creatOrder";
        NetworkRequestsUtil.getInstance().startNetworkRequests(creatOrderUrl, headersMap, paramsMap, gameCatSDKProjectsListener);
    }

    public static void topUpCatPoint(double price, String priceTagId, String payApiId,
                                     GameCatSDKListener gameCatSDKProjectsListener) {
        // Posts to the catPoint creatOrder path rather than the game one; price becomes text
        // through String.valueOf, as in creatOrder.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("price", String.valueOf(price));
        paramsMap.put("priceTagId", priceTagId);
        paramsMap.put("payApiId", payApiId);
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String topUpCatPointUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/catPoint/creatOrder";
        NetworkRequestsUtil.getInstance().startNetworkRequests(topUpCatPointUrl, headersMap, paramsMap, gameCatSDKProjectsListener);
    }

    public static void catptPay(String orderId, String payApiId, GameCatSDKListener gameCatSDKProjectsListener) {
        // Sends an existing orderId with a payApiId to the catptPay path; no amount is sent.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("orderId", orderId);
        paramsMap.put("payApiId", payApiId);
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String catptPayUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/game/catptPay";
        NetworkRequestsUtil.getInstance().startNetworkRequests(catptPayUrl, headersMap, paramsMap, gameCatSDKProjectsListener);
    }

    public static void toQQLogin(String gameId, String accessToken, GameCatSDKListener gameCatSDKProjectsListener, String
            requestKey) {
        // gameId is taken from the argument rather than Config.getGameId(), so the caller decides
        // which game id is sent.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("gameId", gameId);
        paramsMap.put("accessToken", accessToken);
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String qqLoginUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/session/qqLogin";
        NetworkRequestsUtil.getInstance().startNetworkRequests(qqLoginUrl, headersMap, paramsMap, gameCatSDKProjectsListener, requestKey);
    }

    public static void checkAccount(String customAccount, GameCatSDKListener gameCatSDKListener, String requestKey) {
        // Uses the same "customAccount" key as crustomRegister, so both requests name the account
        // in the same way.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("customAccount", customAccount);
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String checkAccountUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/account/hasUserRegistAccount";
        NetworkRequestsUtil.getInstance().startNetworkRequests(checkAccountUrl, headersMap, paramsMap, gameCatSDKListener, requestKey);
    }

    public static void crustomRegister(String slideToken, String customAccount, String pwd,
                                       GameCatSDKListener gameCatSDKListener, String requestKey) {
        // Sends the caller's slideToken alongside the account, the password under "pwd" and the
        // configured gameId.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("customAccount", customAccount);
        paramsMap.put("slideToken", slideToken);
        paramsMap.put("gameId", Config.getGameId());
        paramsMap.put("pwd", pwd);
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String customRegisterUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/register/customRegister";
        NetworkRequestsUtil.getInstance().startNetworkRequests(customRegisterUrl, headersMap, paramsMap,
                gameCatSDKListener, requestKey);
    }

    /**
     * 快速注册：服务端分配平台账号，密码由客户端随机生成；captchaValidate 是滑动验证的结果，没有验证时为空
     */
    public static void quickRegister(String captchaValidate, String pwd, GameCatSDKListener gameCatSDKListener,
                                     String requestKey) {
        // captchaValidate is put into the map even when empty or null, since HashMap accepts null
        // values; how such a value is sent is decided by NetworkRequestsUtil.
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("captchaValidate", captchaValidate);
        paramsMap.put("gameId", Config.getGameId());
        paramsMap.put("pwd", pwd);
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String quickRegisterUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/register/quickRegister";
        NetworkRequestsUtil.getInstance().startNetworkRequests(quickRegisterUrl, headersMap, paramsMap,
                gameCatSDKListener, requestKey);
    }

    public static void getSwitchStatus(GameCatSDKListener gameCatSDKListener) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // The configured gameId is sent under the key "outterGameId", the same key sdkInit fills
        // from its own argument.
        paramsMap.put("outterGameId",    Config.getGameId());
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String switchStatusUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/getBizSwitch";
        NetworkRequestsUtil.getInstance().startNetworkRequests(switchStatusUrl, headersMap, paramsMap,
                gameCatSDKListener);
    }

    public static void getBrandInfo(GameCatSDKListener gameCatSDKListener) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // No parameters or headers are set; the request is described entirely by the
        // "/sdk/init/resource" path.
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String brandInfoUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/init/resource";
        NetworkRequestsUtil.getInstance().startNetworkRequests(brandInfoUrl, headersMap, paramsMap, gameCatSDKListener);
    }

    public static void checkOrder(String orderId, GameCatSDKListener gameCatSDKListener) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        // Only the orderId is sent; the local name initUrl is reused here and in
        // myCardPayCallback, but here it holds the checkOrderPay path.
        paramsMap.put("orderId", orderId);
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String initUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/game/checkOrderPay";
        NetworkRequestsUtil.getInstance().startNetworkRequests(initUrl, headersMap, paramsMap, gameCatSDKListener);
    }

    /**
     * MyCard 付款成功后把交易告诉服务端，由服务端向 MyCard 确认后给订单入账
     */
    public static void myCardPayCallback(Long facTradeSeq, Integer amount, String myCardTradeNo,
                                         GameCatSDKListener gameCatSDKListener, String requestKey) {
        // facTradeSeq and amount are boxed, so String.valueOf(Object) is chosen and a null becomes
        // the text "null" instead of throwing; an amount of 150 becomes "150".
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("facTradeSeq", String.valueOf(facTradeSeq));
        paramsMap.put("amount", String.valueOf(amount));
        paramsMap.put("myCardTradeNo", myCardTradeNo);
        Map<String, String> headersMap = new HashMap<String, String>();
        final   String initUrl = DomainUrl.getGameCatSDKUrl() + "/sdk/game/myCardPayCallback";
        NetworkRequestsUtil.getInstance().startNetworkRequests(initUrl, headersMap, paramsMap, gameCatSDKListener, requestKey);
    }
}
