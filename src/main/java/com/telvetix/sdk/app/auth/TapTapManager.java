/*
 * Wraps TapTap login and the TapTap anti-addiction UI kit behind one lazily created instance. init
 * registers the client id with both SDKs, along with a callback for anti-addiction events. For
 * certain event types, that callback asks the game server for the user's identity, decrypts the
 * reply and copies the status, adult and play-time flags into the TapUserInfo held by
 * UserInfoConfig, in some cases opening the PopUpWebManager window. showTapTapLogin runs the
 * TapTap login; on success it stores the openid under a cache key that startup later reads to
 * start anti-addiction, then hands the token to LoginActivity. onResume, onPause and exitSdk
 * forward the game's lifecycle to the anti-addiction kit.
 */
package com.telvetix.sdk.app.auth;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.GameCatSDKListener;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.talvadex.utils.TLog;
import com.tapsdk.antiaddiction.Config;
import com.tapsdk.antiaddictionui.AntiAddictionUICallback;
import com.tapsdk.antiaddictionui.AntiAddictionUIKit;
import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.TapLoginHelper;
import com.tds.common.utils.TapGameUtil;
import com.telvetix.sdk.app.usercenter.activity.LoginActivity;
import com.telvetix.sdk.lib.common.base.AppManager;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.util.AES.AESUtil;
import com.telvetix.sdk.lib.common.manager.GcAgentManager;
import com.telvetix.sdk.lib.common.manager.PopUpWebManager;
import com.telvetix.sdk.lib.common.model.GameCatSDKConstant;
import com.telvetix.sdk.lib.common.model.TapUserInfo;
import com.telvetix.sdk.lib.common.network.GameCatApi;
import com.telvetix.sdk.plugin.GCSDK;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TapTapManager {
    /**
     * Cache key shared by showTapTapLogin, which writes the TapTap openid, and startup, which
     * reads it.
     */
    private static final String TAPTAP_OPENID_CACHE_KEY = "taptapOpenId";
    private static TapTapManager mInstance = null;

    private TapTapManager(){

    }

    /**
     * The instance is created on the first call and the same one is returned afterwards; the
     * private constructor keeps other code from making more.
     */
    public static TapTapManager getInstance(){
        if (mInstance == null) {
            mInstance = new TapTapManager();
        }
        return mInstance;
    }

    /**
     * Does nothing when the client id is null or empty; otherwise TapLoginHelper and
     * AntiAddictionUIKit are both initialised with it. Any exception during setup is only logged.
     */
    public void init(final Activity activity, String taptapClientId){
        try {
            if(!TextUtils.isEmpty(taptapClientId)){
                TapLoginHelper.init(activity, taptapClientId);
                // The kit is set up with TapTap login enabled and its account-switch option
                // hidden. The callback also keeps the init activity for the failure toast in type
                // 500.
                AntiAddictionUIKit.init(activity, new Config.Builder()
                        .withClientId(taptapClientId)
                        .enableTapLogin(true)
                        .showSwitchAccount(false)
                        .build(), new AntiAddictionUICallback() {
                    @Override
                    public void onCallback(int type, Map<String, Object> map) {
                        TLog.d("AntiAddictionUICallback.onCallback code = "+type);
                        // Only types 1030, 1050, 500 and 9002 act; any other type is just logged.
                        // Types 1030 and 1050 run the same steps: fetch the identity and, when the
                        // code is "000", decrypt it and store it.
                        switch (type) {
                            case 1030:
                                requestUserIdentity(new GameCatSDKListener() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        TLog.d(jsonObject.toString());
                                        try {
                                            // A reply without a "code" or "data" string makes
                                            // getString throw JSONException, which the catch below
                                            // logs; codes other than "000" leave TapUserInfo
                                            // unchanged.
                                            if(jsonObject.getString("code").equals("000")){
                                                String data = jsonObject.getString("data");
                                                // The data field arrives AES-encrypted and is
                                                // decrypted with the key from the SDK's own Config
                                                // class, not the anti-addiction Config imported
                                                // above.
                                                data = AESUtil.decryptAES(data, com.telvetix.sdk.lib.common.config.Config.getAESKey());
                                                TLog.d("data = "+data);
                                                updateTapUserInfo(data);
                                            }
                                        } catch (Exception e) {
                                            TLog.e(e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onFail(String s) {

                                    }
                                });
                                break;
                            case 1050:
                                requestUserIdentity(new GameCatSDKListener() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        TLog.d(jsonObject.toString());
                                        try {
                                            if(jsonObject.getString("code").equals("000")){
                                                String data = jsonObject.getString("data");
                                                data = AESUtil.decryptAES(data, com.telvetix.sdk.lib.common.config.Config.getAESKey());
                                                TLog.d("data = "+data);
                                                updateTapUserInfo(data);
                                            }
                                        } catch (Exception e) {
                                            TLog.e(e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onFail(String s) {

                                    }
                                });
                                break;
                            // Type 500 runs the same update and then also opens the popup window
                            // on success. On failure it logs the message and shows it as a toast
                            // on the init activity.
                            case 500:
                                requestUserIdentity(new GameCatSDKListener() {
                                    @Override
                                    public void onSuccess(JSONObject jsonObject) {
                                        TLog.d(jsonObject.toString());
                                        try {
                                            if(jsonObject.getString("code").equals("000")){
                                                String data = jsonObject.getString("data");
                                                data = AESUtil.decryptAES(data, com.telvetix.sdk.lib.common.config.Config.getAESKey());
                                                updateTapUserInfo(data);
                                                // After the update, a TapUserInfo status of 2 clears
                                                // the identity, guide and indulge links to empty
                                                // strings before the popup opens; any other status
                                                // keeps them.
                                                if(UserInfoConfig.getInstance().getTapUserInfo() != null && UserInfoConfig.getInstance().getTapUserInfo().getStatus() == 2){
                                                    UserInfoConfig.getInstance().setUserIdentityLink("");
                                                    UserInfoConfig.getInstance().setPreventGuideLink("");
                                                    UserInfoConfig.getInstance().setPreventIndulgeLink("");
                                                }
                                                PopUpWebManager.getInstance().showWindow();
                                            }
                                        } catch (Exception e) {
                                            TLog.e(e.getMessage());
                                        }
                                    }

                                    @Override
                                    public void onFail(String mesage){
                                        TLog.e("message:"+mesage);
                                        Toast.makeText(activity, mesage, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                break;
                            // Sets status 3 locally without a server call, then opens the popup. With no
                            // stored TapUserInfo only the popup opens.
                            case 9002:
                                if(UserInfoConfig.getInstance().getTapUserInfo() != null){
                                    UserInfoConfig.getInstance().getTapUserInfo().setStatus(3);
                                }
                                PopUpWebManager.getInstance().showWindow();
                                break;
                        }
                    }
                });
            }
        }catch (Exception e){
            TLog.e(e.getMessage());
        }
    }

    /**
     * All three keys are read before anything is written, so a missing or mistyped key throws
     * JSONException and leaves TapUserInfo untouched. With no stored TapUserInfo, the parsed
     * values are dropped. Example: {"status":2,"isAdult":false,"isPlayTime":true} sets status 2,
     * adult false and play time true.
     */
    private void updateTapUserInfo(String data) throws JSONException {
        JSONObject taptapJsonObject = new JSONObject(data);
        int status = taptapJsonObject.getInt("status");
        boolean isAdult = taptapJsonObject.getBoolean("isAdult");
        boolean isPlayTime = taptapJsonObject.getBoolean("isPlayTime");
        TLog.d("data = "+data);
        TapUserInfo tapUserInfo = UserInfoConfig.getInstance().getTapUserInfo();
        if(tapUserInfo != null){
            tapUserInfo.setStatus(status);
            tapUserInfo.setAdult(isAdult);
            tapUserInfo.setPlayTime(isPlayTime);
        }
    }

    /**
     * Sends the kit's current token and the cached "userId" to the server identity call; the reply
     * arrives through the given listener.
     */
    private void requestUserIdentity(GameCatSDKListener gameCatSDKListener) {
        String userId = AppCacheSharedPreferences.getCacheString("userId");
        GameCatApi.taptapUserIdentity(AntiAddictionUIKit.currentToken(),userId,gameCatSDKListener,"LoginFragment");
    }

    //进行TapTap登录
    public void showTapTapLogin(final Activity activity){
        try {
            // Logging out first makes every call start a fresh TapTap login rather than reuse an
            // earlier session.
            TapLoginHelper.logout();
            // The callback is registered before startTapLogin so that the result of this attempt
            // reaches it; login asks only for the public_profile scope.
            TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
                @Override
                public void onLoginSuccess(AccessToken accessToken) {
                    TLog.d("taptap login success");
                    try {
                        // The openid cached here is what startup reads later to start
                        // anti-addiction.
                        AppCacheSharedPreferences.putCacheString(TAPTAP_OPENID_CACHE_KEY,TapLoginHelper.getCurrentProfile().getOpenid());
                        String kid = accessToken.kid;
                        // The four token fields go into one JSON string, which is passed to
                        // LoginActivity in mode 8.
                        String accessTokenValue = accessToken.access_token;
                        String macKey = accessToken.mac_key;
                        String macAlgorithm = accessToken.mac_algorithm;
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("kid",kid);
                        jsonObject.put("access_token",accessTokenValue);
                        jsonObject.put("mac_key",macKey);
                        jsonObject.put("mac_algorithm",macAlgorithm);
                        String tokenJson = jsonObject.toString();
                        // All tracked activities are finished and the third-party login flag is
                        // set to true before LoginActivity opens with PAGE_TYPE_TAPTAP_TOKEN and
                        // the token JSON as its extra argument.
                        AppManager.getAppManager().finishAllActivity();
                        AppCacheSharedPreferences.putCacheBoolean("GAME_CAT_THIRD_PARTY_LOGIN_REGISTER_REPORT", true);
                        GcAgentManager.getInstance().startLoginActivity(GCManager.getInstance().getActivity(), LoginActivity.class.getName(), GameCatSDKConstant.PAGE_TYPE_TAPTAP_TOKEN,tokenJson);
                    }catch (JSONException e){
                        // A JSONException while building the token object is only logged, and no
                        // login screen opens.
                        TLog.e(e.getMessage());
                    }
                }

                @Override
                public void onLoginCancel() {
                    TLog.d("taptap login cancel");
                    // Cancelling clears the stored token and restarts SDK login with the GCManager
                    // init listener, the same path as the close button on the auth page.
                    com.telvetix.sdk.lib.common.config.Config.removeToken();
                    GCSDK.startLogin(GCManager.getInstance().getActivity(), GCManager.getInstance().getInitListener());
                }

                @Override
                public void onLoginError(AccountGlobalError accountGlobalError) {
                    TLog.e("taptap login error");
                    // A TapTap error only finishes all tracked activities; nothing else is
                    // started.
                    AppManager.getAppManager().finishAllActivity();
                }
            });
            TapLoginHelper.startTapLogin(activity, new String[]{"public_profile"});
        }catch (Exception e){
            // Any exception during logout, callback registration or start also finishes all
            // tracked activities before it is logged.
            AppManager.getAppManager().finishAllActivity();
            TLog.e(e.getMessage());
        }
    }

    /**
     * 启动防沉迷
     */
    public void startup(){
        // Prefers the openid cached by the last TapTap login and falls back to the one in
        // TapUserInfo; if neither is present, the kit is not started.
        String openId = AppCacheSharedPreferences.getCacheString(TAPTAP_OPENID_CACHE_KEY);
        if(TextUtils.isEmpty(openId) && UserInfoConfig.getInstance().getTapUserInfo() != null){
            openId = UserInfoConfig.getInstance().getTapUserInfo().getOpenId();
        }
        if(!TextUtils.isEmpty(openId)){
            AntiAddictionUIKit.startup(GCManager.getInstance().getActivity(), openId);
        }
    }

    /**
     * 更新TapTap游戏
     */
    public void updateGame(Activity activity){
        // The update call runs only when a TapTap app id is configured.
        if(!TextUtils.isEmpty(GCManager.getInstance().getGCConfig().getTapTapAppId())){
            TapGameUtil.updateGameAndFailToWebInTapTap(activity,GCManager.getInstance().getGCConfig().getTapTapAppId());
        }
    }

    /**
     *1.用户进入游戏：
     */
    public void onResume(){
        // Forwards to the kit's enterGame; it pairs with onPause, which calls leaveGame.
        AntiAddictionUIKit.enterGame();
    }

    /**
     * 2.用户离开游戏
     */
    public void onPause(){
        AntiAddictionUIKit.leaveGame();
    }

    /**
     * 3.用户SDK退出
     */
    public void exitSdk(){
        // Ends the anti-addiction kit session through AntiAddictionUIKit.exit.
        AntiAddictionUIKit.exit();
    }
}
