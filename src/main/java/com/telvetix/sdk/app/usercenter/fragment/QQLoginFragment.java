/*
 * Hosts the QQ login web page in a web view and finishes the login natively once the page hands
 * back an access token. The page calls HandleData under the name "web_accessToken". The token is
 * then sent to the server, and the encrypted user record it returns is decrypted and stored, and
 * the analytics user ID is set. A second request fetches the user menu, whose flags decide the
 * next step: close and report success to the game, or clear the fragment stack and open the
 * bind-phone and/or agreement screens. Server errors, bad data and network failures all clear the
 * stack and reopen LoginFragment.
 */
package com.telvetix.sdk.app.usercenter.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import app.telvetix.sdk.gclogiclibrary.R;

import com.alibaba.fastjson.JSON;
import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.GameCatSDKListener;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.ss.android.common.applog.TeaAgent;
import com.telvetix.sdk.app.usercenter.callback.ICallMenu;
import com.telvetix.sdk.app.usercenter.model.AccessToken;
import com.telvetix.sdk.app.webview.BaseWebView;
import com.telvetix.sdk.lib.common.alianalytics.MtaCollect;
import com.telvetix.sdk.lib.common.base.BaseFragment;
import com.telvetix.sdk.lib.common.common.callback.SDKLoginCallBackUtil;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.hybird.WVJBWebViewClient;
import com.telvetix.sdk.lib.common.common.util.AES.AESUtil;
import com.telvetix.sdk.lib.common.common.util.FragmentManagerUtil;
import com.telvetix.sdk.lib.common.common.widget.ToastUtil;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.database.AccountTypeDao;
import com.telvetix.sdk.lib.common.model.User;
import com.telvetix.sdk.lib.common.model.UserBaseInfo;
import com.telvetix.sdk.lib.common.model.UserMenu;
import com.telvetix.sdk.lib.common.network.DomainUrl;
import com.telvetix.sdk.lib.common.network.GameCatApi;

import org.json.JSONObject;

/**
 * QQ登录
 */

public class QQLoginFragment extends BaseFragment implements BaseWebView.ReturnDataInterf {

    /**
     * Created in init, with this fragment as its data receiver, and released in onDestroyView.
     */
    private BaseWebView webView;

    /**
     * The Bundle is left empty, so the fragment takes no arguments.
     */
    public static QQLoginFragment getInstance(){
        QQLoginFragment fragment = new QQLoginFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View view) {
        // The web view loads the QQ login URL from DomainUrl, and registering this fragment makes
        // the page's messages arrive in HandleData.
        webView = new BaseWebView(getContext(),getActivity(),getUrl());
        webView.setmReturnDataInterf(this);
        FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.webview);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
        // The web view fills the R.id.webview container of the gamecat_browser layout.
        frameLayout.addView(webView,layoutParams);
    }
    /**
     * The null check covers a view destroyed before init created the web view.
     */
    public void onDestroyView() {
        super.onDestroyView();
        if(webView!=null){
            webView.destoryWebview();
        }
    }
    @Override
    public int getLocalLayoutId() {
        return R.layout.gamecat_browser;
    }

    private String getUrl(){
        return DomainUrl.getQQLoginUrl();
    }

    /**
     * 记录最后登录用户及类型
     */
    private void saveUserType(UserBaseInfo info) {
        // A null info leaves both stores untouched.
        if (info != null) {
            // The platform account is kept as the current account under the
            // "GameCatCurrentAccount" key.
            AppCacheSharedPreferences.putCacheString("GameCatCurrentAccount",
                    info.getPlatAccount());

            // Only the platform account, mobile, uid and user name are copied into a fresh object,
            // saved with the current token and a millisecond timestamp.
            UserBaseInfo userBaseInfo = new UserBaseInfo();
            userBaseInfo.setPlatAccount(info.getPlatAccount());
            userBaseInfo.setMobile(info.getMobile());
            userBaseInfo.setUid(info.getUid());
            userBaseInfo.setUserName(info.getUserName());
            AccountTypeDao.getInstance().saveAccountType(userBaseInfo, Config.getToken(),
                    System.currentTimeMillis());
        }
    }

    /**
     * Logs event "3" through MtaCollect before leaving.
     */
    private void jumpTogame(String openId){
        MtaCollect.getInstance().catEvent("3");
        // This fragment is closed only while its activity is usable, but the game is told of the
        // login with the openId either way.
        if(isAvailableActivity()){
            FragmentManagerUtil.getInstance().closeFragment(getActivity(),this,true);
        }
        SDKLoginCallBackUtil.getInstance().onSuccess(openId);
    }

    @Override
    public void HandleData(String handName, Object data, final WVJBWebViewClient.WVJBResponseCallback jsCallback) {
        // Messages under any other handler name are ignored.
        if(TextUtils.equals("web_accessToken",handName)){
            // The data's string form is parsed as AccessToken JSON, and a missing or empty token
            // goes to the else branch at the end.
            AccessToken accessToken = JSON.parseObject(data.toString(),AccessToken.class);
            if(accessToken!=null&&!TextUtils.isEmpty(accessToken.getAccessToken())){
                // Sends the token with the game id from the GCManager config; the listener below
                // gets the server's JSON reply or a failure message.
                GameCatApi.toQQLogin(GCManager.getInstance().getGCConfig().getGameId(), accessToken.getAccessToken(), new GameCatSDKListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            // Only a "000" code takes the success path. Any other code shows the
                            // server's message. A missing key, a failed decryption or bad JSON
                            // throws into the catch below.
                            if(jsonObject.getString("code").equals("000")){
                                String encryptedData = jsonObject.getString("data");
                                // The data field is AES-encrypted with the configured key. The
                                // decrypted text is the User JSON, which is also kept
                                // for BindPhoneFragment.
                                String jsonUser = AESUtil.decryptAES(encryptedData, Config.getAESKey());
                                final User user = JSON.parseObject(jsonUser, User.class);
                                // The user is stored locally and recorded as the last account
                                // before the menu request, so both are in place whichever screen
                                // follows.
                                UserInfoConfig.saveLocalUserInformation(user);
                                saveUserType(user.getUserBaseInfo());

                                if (user != null && !TextUtils.isEmpty(user.getOpenId())) {
                                    try {
                                        // The ID is cleared before the new openId is set. Both
                                        // Exception and Error are caught, so an analytics failure
                                        // cannot stop the login.
                                        TeaAgent.setUserUniqueID(null);
                                        TeaAgent.setUserUniqueID(user.getOpenId());
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    } catch (Error error) {
                                        error.printStackTrace();
                                    }
                                }
                                // Captured as a final local because the menu callback and its
                                // fallbacks all need it.
                                final String openId = user.getOpenId();
                                // Requests the user menu; the callback below picks the screen
                                // after login.
                                GameCatApi.userInit(new ICallMenu() {
                                    @Override
                                    public void callback(final UserMenu menu) {
                                        try {
                                            if (menu != null) {
                                                //首页
                                                UserInfoConfig.getInstance().setAdverUrl(menu.getMessageLink());

                                                //首页活动页
                                                UserInfoConfig.getInstance().setActivityUrl(menu.getPosterLink());

                                                UserInfoConfig.getInstance().setFloatShowMsg(menu.getFloatShowMsg());
                                                // Example: bind-phone true and first-login false
                                                // clear the stack, report success and open only
                                                // BindPhoneFragment. Both true open
                                                // BindPhoneFragment, then AgreementFragment. Both
                                                // false go through jumpTogame.
                                                final boolean isShowBindPhone = menu.isHasShowBindPhone();
                                                final boolean hasFirstQQLogin = menu.isHasFirstQQLogin();
                                                // The first-QQ-login flag is also kept as the
                                                // agreement state.
                                                Config.saveAgreementState(hasFirstQQLogin);
                                                // When either the bind-phone or the first-QQ-login
                                                // flag is set, the fragment stack is cleared instead
                                                // of calling jumpTogame and the fragments opened
                                                // below stay; the game still hears of the login, so
                                                // the float service is running when the agreement
                                                // page's close broadcasts GAMECAT_BROADCAST_INIT_USER.
                                                if (isShowBindPhone || hasFirstQQLogin) {
                                                    FragmentManagerUtil.getInstance().removeAllFragment(mContext);
                                                    SDKLoginCallBackUtil.getInstance().onSuccess(openId);
                                                } else {
                                                    jumpTogame(openId);
                                                }

                                                if (isShowBindPhone) {
                                                    FragmentManagerUtil.getInstance().openFragment(mContext, BindPhoneFragment.getInstance(jsonUser));
                                                }

                                                if (hasFirstQQLogin) {
                                                    FragmentManagerUtil.getInstance().openFragment(mContext, AgreementFragment.getInstance(false), true);
                                                }
                                            } else {
                                                // With no menu there are no flags to act on, so the
                                                // login ends directly.
                                                jumpTogame(openId);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            // Any exception while handling the menu still
                                            // completes the login, so the game is not left
                                            // waiting.
                                            jumpTogame(openId);
                                        }
                                    }
                                }, "QQLoginFragment");

                            }else{
                                // Shows the server's message, then replaces the whole stack with
                                // LoginFragment so the user can retry.
                                ToastUtil.makeText(getActivity(),jsonObject.getString("message"), false);
                                FragmentManagerUtil.getInstance().removeAllFragment(getActivity());
                                FragmentManagerUtil.getInstance().openFragment(getActivity(), LoginFragment.getInstance(), true);
                            }
                        }catch (Exception e){
                            // Reached when the reply cannot be read, decrypted or parsed; it
                            // recovers the same way as a non-"000" code.
                            ToastUtil.makeText(getActivity(),"返回数据不正确", false);
                            e.printStackTrace();
                            FragmentManagerUtil.getInstance().removeAllFragment(getActivity());
                            FragmentManagerUtil.getInstance().openFragment(getActivity(), LoginFragment.getInstance(), true);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // The toast and the return to LoginFragment run only while the activity is
                        // usable.
                        if(isAvailableActivity()){
                            ToastUtil.makeText(getActivity(),"网络有误", false);
                            FragmentManagerUtil.getInstance().removeAllFragment(getActivity());
                            FragmentManagerUtil.getInstance().openFragment(getActivity(), LoginFragment.getInstance(), true);
                        }

                    }
                }, "QQLoginFragment");
            }else{
                // Without a token the login cannot go on, so the hosting activity is finished.
                ToastUtil.makeText(getActivity(),"请求参数accessToken为空", false);
                getActivity().finish();
            }
        }
    }
}
