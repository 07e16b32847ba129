package com.telvetix.sdk.app.usercenter.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;

import com.telvetix.sdk.app.usercenter.fragment.AutoLoginDialogFragment;
import com.telvetix.sdk.app.usercenter.fragment.LoginFragment;
import com.telvetix.sdk.lib.common.base.BaseActivity;
import com.telvetix.sdk.lib.common.base.IActivity;
import com.telvetix.sdk.lib.common.common.config.AppInfoManager;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.util.FragmentManagerUtil;
import com.telvetix.sdk.lib.common.config.Config;

/**
 * Host activity for login and registration. It registers itself with UserActivityManager while
 * alive and routes the back key to the current fragment.
 */
public class UserActivity extends BaseActivity implements IActivity {

    private IFragment fragmentFun;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.e("UserActivity", "onCreate");

        super.onCreate(savedInstanceState);
        // 检查开关参数
        if (AppInfoManager.getInstance().isOpenUserLoginPage()) {
            finish();
        }
        // The agreement box starts checked whenever this activity is created.
        // AccountRegisterFragment reads this flag in init().
        UserInfoConfig.getInstance().setHasCheckRegistAgreement(true);
        UserActivityManager.getInstance().setmUserActivity(this);
    }

    @Override
    public Fragment getFragment() {
        if (Config.isLogin()) {
            return AutoLoginDialogFragment.getInstance();
        } else {
            return LoginFragment.getInstance();
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("UserActivity", "onDestroy");
        // Cleared so the manager does not keep a reference to this activity after it is destroyed.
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
