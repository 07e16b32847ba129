/*
 * Runs one of several login routes chosen by pageType and, on success, finishes the login by
 * saving the account, fetching the user menu and notifying the game. init reads pageType, token
 * and user from the arguments, then finishes at once, calls one-key or TapTap login, or schedules
 * autoLogin after a delay. All server routes share mLoginListener. isSwitched, set by the
 * switch-account tap, makes every later result callback return early, and the pending delayed run
 * is removed on switch and on destroy. Failures go to toLoginFragment, which replaces this page
 * with LoginFragment.
 */
package com.telvetix.sdk.app.usercenter.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

import com.alibaba.fastjson.JSON;
import com.talvadex.sdk.GameCatSDKListener;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.telvetix.sdk.app.auth.AuthManager;
import com.telvetix.sdk.app.usercenter.callback.ICallMenu;
import com.telvetix.sdk.lib.common.alianalytics.MtaCollect;
import com.telvetix.sdk.lib.common.base.BaseFragment;
import com.telvetix.sdk.lib.common.common.callback.SDKLoginCallBackUtil;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.util.AES.AESUtil;
import com.telvetix.sdk.lib.common.common.util.FragmentManagerUtil;
import com.telvetix.sdk.lib.common.common.widget.ToastUtil;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.database.AccountTypeDao;
import com.telvetix.sdk.lib.common.model.User;
import com.telvetix.sdk.lib.common.model.UserMenu;
import com.telvetix.sdk.lib.common.network.GameCatApi;

import org.json.JSONObject;

/**
 * 自动登录框：用保存的 token（或运营商、TapTap 的 token）登录，或直接完成已登录用户的登录；
 * 完成登录即取用户菜单、通知游戏登录成功并关闭登录页。登录进行中可以“切换账号”，回到账号登录。
 */
public class AutoLoginDialogFragment extends BaseFragment {

    /**
     * Argument keys written by getInstance and read back in init.
     */
    private static final String PAGE_TYPE = "pageType";
    private static final String TOKEN = "token";
    private static final String USER = "user";

    // 本地保存的 token 自动登录
    public static final int PAGE_TYPE_AUTO = 0;
    // 已登录（注册）的用户
    public static final int PAGE_TYPE_USER = 3;
    // 一键登录页保存的 token
    public static final int PAGE_TYPE_TOKEN = 4;
    // 运营商一键登录的 token
    public static final int PAGE_TYPE_ACCESS_TOKEN = 5;
    // TapTap 授权的 token
    public static final int PAGE_TYPE_TAPTAP_TOKEN = 8;

    // 自动登录前停一下，让用户来得及点“切换账号”
    private static final long AUTO_LOGIN_DELAY = 1500;

    /**
     * Bound to the main looper, so the delayed autoLogin runs on the UI thread and can be
     * cancelled with removeCallbacks.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 0, the auto-login type, is also what init falls back to when there are no arguments.
     */
    private int pageType;
    private String token;
    private User mUser;
    // 已切换账号：之后到来的登录结果不再处理
    private boolean isSwitched;

    /**
     * token is read when the runnable runs: for pageType 4 it comes from the arguments, for the
     * default path from Config.getToken in init.
     */
    private final Runnable mAutoLoginRunnable = new Runnable() {
        @Override
        public void run() {
            GameCatApi.autoLogin(token, mLoginListener, "AutoLoginDialogFragment");
        }
    };

    /**
     * Shared by the autoLogin, oneKeyLogin and taptapLogin requests, so all of them end in
     * finishLogin or toLoginFragment.
     */
    private final GameCatSDKListener mLoginListener = new GameCatSDKListener() {
        @Override
        public void onSuccess(JSONObject jsonObject) {
            if (isSwitched) {
                return;
            }
            try {
                if (TextUtils.equals("000", jsonObject.getString("code"))) {
                    // The data field is AES-encrypted with the configured key; the decrypted JSON
                    // is parsed into a User and saved locally before the login is finished.
                    String data = AESUtil.decryptAES(jsonObject.getString("data"), Config.getAESKey());
                    User user = JSON.parseObject(data, User.class);
                    UserInfoConfig.saveLocalUserInformation(user);
                    finishLogin(user);
                } else {
                    // 服务端不认这个 token：去掉保存的 token，回到账号登录
                    Config.removeToken();
                    toLoginFragment(jsonObject.getString("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A reply that cannot be decrypted or parsed also drops the saved token.
                Config.removeToken();
                toLoginFragment(getString(R.string.data_format_err));
            }
        }

        @Override
        public void onFail(String msg) {
            // A request failure keeps the saved token, unlike a rejected code, and only moves to
            // the account login page.
            if (!isSwitched) {
                toLoginFragment(msg);
            }
        }
    };

    /**
     * 用本地保存的 token 自动登录
     */
    public static AutoLoginDialogFragment getInstance() {
        // Carries neither a token nor a user; init falls through to its default branch and reads
        // the saved token.
        return getInstance(PAGE_TYPE_AUTO, null, null);
    }

    /**
     * isLogin 为 true：user 已登录（刚注册），直接完成登录；否则用本地保存的 token 自动登录
     */
    public static AutoLoginDialogFragment getInstance(boolean isLogin, User user) {
        // When isLogin is false the user is still stored, but the auto-login path never reads
        // mUser.
        return getInstance(isLogin ? PAGE_TYPE_USER : PAGE_TYPE_AUTO, null, user);
    }

    /**
     * pageType 见 PAGE_TYPE_*：3 带已登录的 user，4、5、8 带 token
     */
    public static AutoLoginDialogFragment getInstance(int pageType, String token, User user) {
        AutoLoginDialogFragment fragment = new AutoLoginDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_TYPE, pageType);
        // A null token or user is stored as-is; which of them is needed depends on pageType.
        bundle.putString(TOKEN, token);
        bundle.putSerializable(USER, user);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLocalLayoutId() {
        return R.layout.gamecat_auto_login_dialog;
    }

    @Override
    public void init(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An unknown or missing type behaves like auto login, because the switch below ends in
            // its default branch.
            pageType = bundle.getInt(PAGE_TYPE, PAGE_TYPE_AUTO);
            token = bundle.getString(TOKEN);
            mUser = (User) bundle.getSerializable(USER);
        }
        view.findViewById(R.id.id_layout_switch_account).setOnClickListener(this);
        // Plain logging-in text is shown when no account is saved or pageType is above 4. For
        // example, pageType 5 never shows the saved name, while pageType 0 with a saved account
        // shows that name first.
        String account = AppCacheSharedPreferences.getCacheString("GameCatCurrentAccount");
        ((TextView) view.findViewById(R.id.id_text_view_account))
                .setText(TextUtils.isEmpty(account) || pageType > PAGE_TYPE_TOKEN ? "正在登录..." : account + "，正在登录...");

        switch (pageType) {
            case PAGE_TYPE_USER:
                // The user type needs a non-null mUser, since finishLogin dereferences it.
                finishLogin(mUser);
                break;
            case PAGE_TYPE_ACCESS_TOKEN:
                // One-key and TapTap logins start at once, without the switch-account delay.
                GameCatApi.oneKeyLogin(token, mLoginListener, "AutoLoginDialogFragment");
                break;
            case PAGE_TYPE_TAPTAP_TOKEN:
                GameCatApi.taptapLogin(token, mLoginListener, "AutoLoginDialogFragment");
                break;
            case PAGE_TYPE_TOKEN:
                // Uses the token from the arguments, after the 1.5-second delay.
                mHandler.postDelayed(mAutoLoginRunnable, AUTO_LOGIN_DELAY);
                break;
            default:
                // Every other type, including 0, reads the saved token just before scheduling.
                token = Config.getToken();
                mHandler.postDelayed(mAutoLoginRunnable, AUTO_LOGIN_DELAY);
                break;
        }
    }

    /**
     * 完成登录：记下账号，取用户菜单（广告、活动页和浮标消息），通知游戏，关闭登录页；菜单要求时打开绑定手机页
     */
    private void finishLogin(final User user) {
        // 账号下拉列表里的账号；token 留给一键登录页的“快速登录”（退出登录不清它）
        AccountTypeDao.getInstance().saveAccountType(user.getUserBaseInfo(), user.getToken(), System.currentTimeMillis());
        // Stored separately from the saved login token, so removing that token does not clear this
        // one.
        AppCacheSharedPreferences.putCacheString("GAME_CAT_ONE_KEY_LOGIN_TOKEN", user.getToken());
        // The menu may arrive as null; the menu settings are then skipped, but the game is still
        // told the login succeeded.
        GameCatApi.userInit(new ICallMenu() {
            @Override
            public void callback(UserMenu menu) {
                if (isSwitched) {
                    return;
                }
                if (menu != null) {
                    UserInfoConfig.getInstance().setAdverUrl(menu.getMessageLink());
                    UserInfoConfig.getInstance().setActivityUrl(menu.getPosterLink());
                    UserInfoConfig.getInstance().setFloatShowMsg(menu.getFloatShowMsg());
                }
                MtaCollect.getInstance().catEvent("3");
                // The game's login callback receives the user's openId.
                SDKLoginCallBackUtil.getInstance().onSuccess(user.getOpenId());
                // The activity is finished only if it is still usable, which closes the login page
                // after success.
                if (isAvailableActivity()) {
                    getActivity().finish();
                }
                // The bind-phone page opens after the login page has been asked to finish.
                if (menu != null && menu.isHasShowBindPhone()) {
                    AuthManager.getInstance().showOneKeyBindUI(1);
                }
            }
        }, "AutoLoginDialogFragment");
    }

    private void toLoginFragment(String message) {
        // With no usable activity, neither the toast nor the page change happens.
        if (!isAvailableActivity()) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.makeText(getActivity(), message, false);
        }
        // LoginFragment is opened before this fragment is closed.
        FragmentManagerUtil.getInstance().openFragment(getActivity(), LoginFragment.getInstance());
        FragmentManagerUtil.getInstance().closeFragment(getActivity(), this, false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.id_layout_switch_account) {
            // 切换账号：不再自动登录，去掉保存的 token
            isSwitched = true;
            // Cancels a login that has not started yet; a request already sent is ignored through
            // isSwitched.
            mHandler.removeCallbacks(mAutoLoginRunnable);
            // Also drops the saved token, so the next auto login has nothing to use.
            Config.removeToken();
            toLoginFragment(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Prevents the delayed login from running after the page is gone.
        mHandler.removeCallbacks(mAutoLoginRunnable);
    }
}
