/*
 * Reads a page type, an optional token and a bind type from the launching intent, then picks which
 * login-flow fragment the base activity shows. Token page types receive the token, and any page
 * type not listed falls back to phone login.
 */
package com.telvetix.sdk.app.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.telvetix.sdk.app.usercenter.fragment.AutoLoginDialogFragment;
import com.telvetix.sdk.app.usercenter.fragment.BindPhoneFragment;
import com.telvetix.sdk.app.usercenter.fragment.OneKeyLoginFragment;
import com.telvetix.sdk.app.usercenter.fragment.PhoneLoginFragment;
import com.telvetix.sdk.app.usercenter.fragment.QuickRegisterFragment;
import com.telvetix.sdk.lib.common.base.BaseActivity;
import com.telvetix.sdk.lib.common.model.GameCatSDKConstant;

public class LoginActivity extends BaseActivity {

    /**
     * Drives the choice in getFragment, and is 0 when the intent has no pageType extra.
     */
    private int pageType;
    /**
     * Passed on only for the token-based page types, and null when the extra is absent.
     */
    private String token;
    private int bindType;

    @Override
    protected void initData() {
        super.initData();
        Intent intent = getIntent();
        // getFragment depends on these fields already holding the intent values.
        pageType = intent.getIntExtra("pageType", 0);
        token = intent.getStringExtra("token");
        bindType = intent.getIntExtra("bindType", 1);
    }

    /**
     * 添加fragment
     *
     * @return fragment
     */
    @Override
    public Fragment getFragment() {
        switch (pageType) {
            case GameCatSDKConstant.PAGE_TYPE_QUICK:// 快速注册
                // Unlike the other pages, this one is built directly with a bundle holding only
                // pageType instead of through a factory method.
                QuickRegisterFragment quickRegisterFragment = new QuickRegisterFragment();
                Bundle bundleQuickRegister = new Bundle();
                bundleQuickRegister.putInt("pageType", pageType);
                quickRegisterFragment.setArguments(bundleQuickRegister);
                return quickRegisterFragment;
            case GameCatSDKConstant.PAGE_TYPE_ONE_KEY_LOGIN_UI://一键登录
                return OneKeyLoginFragment.getInstance(pageType);
            case GameCatSDKConstant.PAGE_TYPE_BIND_PHONE_FROM_ONE_KEY://绑定手机
            case GameCatSDKConstant.PAGE_TYPE_BIND_PHONE_FROM_MAIN:
                // The bind page reads neither pageType nor bindType.
                return new BindPhoneFragment();
            case GameCatSDKConstant.PAGE_TYPE_TOKEN:
            case GameCatSDKConstant.PAGE_TYPE_ACCESS_TOKEN:
            case GameCatSDKConstant.PAGE_TYPE_TAPTAP_TOKEN:
                // All three token types share one auto-login fragment and pass their page type so
                // it can tell them apart. The third argument is always null here.
                return AutoLoginDialogFragment.getInstance(pageType, token, null);
            default:
                // Any page type not matched above opens phone login.
                return PhoneLoginFragment.getInstance(pageType);
        }
    }


}
