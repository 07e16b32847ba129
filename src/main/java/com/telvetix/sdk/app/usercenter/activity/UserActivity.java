/*
 * Hosts the SDK's login screens: getFragment returns the auto-login dialog or the login form
 * depending on Config's login state, and initData pulls the account feature switches from the
 * server into UserInfoConfig. While alive, the activity registers itself with UserActivityManager
 * and clears that entry in onDestroy. The current fragment passes itself in through
 * setFragmentFun, so the back key can ask it before FragmentManagerUtil steps back.
 */
package com.telvetix.sdk.app.usercenter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.talvadex.sdk.GameCatSDKListener;
import com.telvetix.sdk.app.usercenter.fragment.AutoLoginDialogFragment;
import com.telvetix.sdk.app.usercenter.fragment.LoginFragment;
import com.telvetix.sdk.lib.common.base.BaseActivity;
import com.telvetix.sdk.lib.common.base.IActivity;
import com.telvetix.sdk.lib.common.common.config.AppInfoManager;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.util.AES.AESUtil;
import com.telvetix.sdk.lib.common.common.util.FragmentManagerUtil;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.network.GameCatApi;

import org.json.JSONObject;

public class UserActivity extends BaseActivity implements IActivity {

    /**
     * Set by the visible fragment through setFragmentFun and read only by onKeyDown; while it is
     * null, every back press goes straight to FragmentManagerUtil.
     */
    private IFragment fragmentFun;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.e("UserActivity", "onCreate");

        super.onCreate(savedInstanceState);
        // 检查开关参数
        if (AppInfoManager.getInstance().isOpenUserLoginPage()) {
            // finish() does not return from onCreate, so the agreement flag and the manager
            // registration below still run after it.
            finish();
        }
        // Marks the registration agreement as accepted on each creation;
        // AccountRegisterFragment.init reads this flag to decide whether its agreement tick starts
        // checked.
        UserInfoConfig.getInstance().setHasCheckRegistAgreement(true);
        // Lets other screens reach this activity through UserActivityManager until onDestroy
        // resets the reference to null.
        UserActivityManager.getInstance().setmUserActivity(this);
    }

    @Override
    public Fragment getFragment() {
        // A logged-in session gets the auto-login dialog; otherwise the full login form is
        // returned.
        if (Config.isLogin()) {
            return AutoLoginDialogFragment.getInstance();
        } else {
            return LoginFragment.getInstance();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        initUserFunction();
    }

    /**
     * 取用户帐号系统功能点存进 UserInfoConfig：快速注册、验证码登录、TapTap 登录的开关，
     * 快速注册是否要滑动验证，隐私政策的地址（登录页和一键登录页据此显示入口）
     */
    private void initUserFunction() {
        GameCatApi.getUserFunction(new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // Only code "000" carries usable data, and that data is an AES-encrypted JSON
                    // string decrypted with Config's key before the switches are read.
                    if (TextUtils.equals("000", jsonObject.getString("code"))) {
                        JSONObject data = new JSONObject(AESUtil.decryptAES(jsonObject.getString("data"), Config.getAESKey()));
                        UserInfoConfig userInfoConfig = UserInfoConfig.getInstance();
                        // optBoolean yields false and optString yields an empty string when a key
                        // is absent, so missing switches read as turned off.
                        userInfoConfig.setQuickRegisterSwitch(data.optBoolean("quickRegisterSwitch"));
                        userInfoConfig.setPhoneCodeSwitch(data.optBoolean("phoneCodeSwitch"));
                        userInfoConfig.setTaptapLoginSwitch(data.optBoolean("taptapLoginSwitch"));
                        userInfoConfig.setHasSlidingValidation(data.optBoolean("hasSlidingValidation"));
                        userInfoConfig.setPrivacyUrl(data.optString("privacyUrl"));
                        userInfoConfig.setChildrensPrivacy(data.optString("childrensPrivacy"));
                    } else {
                        Log.d("UserActivity", "getUserFunction: " + jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    // A decryption or parse failure leaves UserInfoConfig with whatever switch
                    // values it already held.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                Log.d("UserActivity", "getUserFunction: " + msg);
            }
        }, "UserActivity");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("UserActivity", "onDestroy");
        // Drops the manager's reference so it never hands out a destroyed activity.
        UserActivityManager.getInstance().setmUserActivity(null);
    }

    @Override
    public void setFragmentFun(IFragment fragmentFun) {
        this.fragmentFun = fragmentFun;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // the back key is always consumed; the fragment may veto going back
            if (fragmentFun == null || fragmentFun.BackPressed()) {
                FragmentManagerUtil.getInstance().backFragment(that);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
