/*
 * Shows the one-key login screen with the cached phone number and a login button that continues
 * with a cached token. It also offers other login entry points, each gated by a UserInfoConfig
 * switch and the configured login type. Each of these closes every open activity and relaunches
 * LoginActivity with a different page type, and LoginActivity maps that type to its fragment.
 */
package com.telvetix.sdk.app.usercenter.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.telvetix.sdk.gclogiclibrary.R;

import com.talvadex.sdk.GCManager;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.telvetix.sdk.app.auth.TapTapManager;
import com.telvetix.sdk.app.usercenter.activity.LoginActivity;
import com.telvetix.sdk.lib.common.base.AppManager;
import com.telvetix.sdk.lib.common.base.BaseFragment;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.util.FragmentManagerUtil;
import com.telvetix.sdk.lib.common.manager.GcAgentManager;
import com.telvetix.sdk.lib.common.model.GameCatSDKConstant;
import com.telvetix.sdk.lib.common.network.GameCatApi;

/**
 * 登录账号
 */
public class OneKeyLoginFragment extends BaseFragment {

    /**
     * Stores pageType in the arguments, although init does not read it.
     */
    public static OneKeyLoginFragment getInstance(int pageType) {
        OneKeyLoginFragment fragment = new OneKeyLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 获取Fragment布局
     *
     * @return 布局
     */
    @Override
    public int getLocalLayoutId() {

        return R.layout.gamecat_custom_one_key_login;
    }


    /**
     * 初始化视图
     *
     * @param view
     */
    @Override
    public void init(View view) {
        String mobile = AppCacheSharedPreferences.getCacheString("GameCatPhoneNumber");
        TextView tvMobile = view.findViewById(R.id.tv_mobile);
        tvMobile.setText(mobile);
        Button btnLogin = view.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String token = AppCacheSharedPreferences.getCacheString("GAME_CAT_ONE_KEY_LOGIN_TOKEN");
                // PAGE_TYPE_TOKEN makes LoginActivity show AutoLoginDialogFragment with this
                // cached token. This page then closes.
                GcAgentManager.getInstance().startLoginActivity(GCManager.getInstance().getActivity(), LoginActivity.class.getName(), GameCatSDKConstant.PAGE_TYPE_TOKEN, token);
                finishPage();
            }
        });

        View rlPhoneLogin = view.findViewById(R.id.rl_phone_login);
        View rlTapTapLogin = view.findViewById(R.id.rl_taptap_login);
        View rlQuickLogin = view.findViewById(R.id.rl_quick_login);
        View btnClose = view.findViewById(R.id.btn_close);
        boolean quickRegisterWitch = UserInfoConfig.getInstance().isQuickRegisterWitch();
        boolean phoneCode = UserInfoConfig.getInstance().isPhoneCodeSwitch();
        boolean taptapSwitch = UserInfoConfig.getInstance().isTaptapLoginSwitch();
        // Quick register needs both its switch and a login type of 0 or below. With login type 2
        // it stays hidden even when the switch is on.
        if (quickRegisterWitch && GCManager.getInstance().getGCConfig().getLoginType() <= 0) {
            rlQuickLogin.setVisibility(View.VISIBLE);
            rlQuickLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All activities are closed first so the new LoginActivity starts alone. The
                    // analytics event is sent after the launch.
                    AppManager.getAppManager().finishAllActivity();
                    GcAgentManager.getInstance()
                            .startLoginActivity(GCManager.getInstance().getActivity(), LoginActivity.class.getName(), GameCatSDKConstant.PAGE_TYPE_QUICK, null);
                    GameCatApi.collectEvent("102002");
                }
            });
        }
        if (phoneCode) {
            rlPhoneLogin.setVisibility(View.VISIBLE);
            rlPhoneLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getAppManager().finishAllActivity();
                    GcAgentManager.getInstance()
                            .startLoginActivity(GCManager.getInstance().getActivity(), LoginActivity.class.getName(), GameCatSDKConstant.PAGE_TYPE_ONE_KEY, null);
                    GameCatApi.collectEvent("102003");
                }
            });
        }
        // With login type 2 the close button is hidden, so there is no way back to LoginFragment.
        // Any other type resets the fragment stack to LoginFragment.
        if (GCManager.getInstance().getGCConfig().getLoginType() != 2) {
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing first leaves LoginFragment as the only fragment instead of stacking
                    // it on top of this page.
                    FragmentManagerUtil.getInstance().removeAllFragment(getActivity());
                    FragmentManagerUtil.getInstance().openFragment(getActivity(), LoginFragment.getInstance(), true);
                }
            });
        } else {
            btnClose.setVisibility(View.GONE);
        }
        // TapTap is offered only for login type 2, the opposite of the close-button rule. For
        // example, type 2 with the switch on shows TapTap and hides both close and quick register.
        if (taptapSwitch && GCManager.getInstance().getGCConfig().getLoginType() == 2) {
            rlTapTapLogin.setVisibility(View.VISIBLE);
            rlTapTapLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppManager.getAppManager().finishAllActivity();
                    Toast.makeText(getContext(), "正在唤起TapTap客户端，请稍候...", Toast.LENGTH_SHORT).show();
                    TapTapManager.getInstance().showTapTapLogin(GCManager.getInstance().getActivity());
                }
            });
        }
    }


}
