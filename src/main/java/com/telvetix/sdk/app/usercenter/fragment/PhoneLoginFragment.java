/*
 * Phone-number login screen: the user types a phone number and an SMS code, one shared text
 * watcher keeps the get-code, clear and login controls in step, and the click handler sends
 * requests through GameCatApi. A successful get-code reply starts a countdown made of Task
 * runnables posted on the button, and the stopCountdown flag keeps typing from re-enabling it
 * early. A successful login decrypts the reply into a User, stores it, and calls close, which
 * opens the auto-login dialog and closes this page. When the page is destroyed, onDestroy uses
 * needJumpMainLogin and the configured login type to pick which login entry to reopen.
 */
package com.telvetix.sdk.app.usercenter.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.telvetix.sdk.gclogiclibrary.R;

import com.alibaba.fastjson.JSON;
import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.GameCatSDKListener;
import com.telvetix.sdk.app.auth.AuthManager;
import com.telvetix.sdk.app.uitl.DataManager;
import com.telvetix.sdk.app.uitl.PhoneNumUtils;
import com.telvetix.sdk.app.uitl.StringResUtils;
import com.telvetix.sdk.app.uitl.ThemeUtil;
import com.telvetix.sdk.app.uitl.ViewUtil;
import com.telvetix.sdk.lib.common.base.AppManager;
import com.telvetix.sdk.lib.common.base.BaseFragment;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.util.AES.AESUtil;
import com.telvetix.sdk.lib.common.common.util.FragmentManagerUtil;
import com.telvetix.sdk.lib.common.common.widget.SimpleTextWatcher;
import com.telvetix.sdk.lib.common.common.widget.ToastUtil;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.model.GameCatSDKConstant;
import com.telvetix.sdk.lib.common.model.User;
import com.telvetix.sdk.lib.common.network.GameCatApi;
import com.telvetix.sdk.plugin.GCSDK;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 手机登录页面
 */
public class PhoneLoginFragment extends BaseFragment {


    /**
     * Both fields are wired to the same mTextWatcher, so an edit in either one refreshes the phone
     * number and the code together.
     */
    private EditText mRegisterPhoneEditText;
    private EditText mVerificationEditText;

    /**
     * Copies of the field texts, refreshed on every edit; they stay empty until the first edit, so
     * an early get-code tap fails the empty check.
     */
    private String mPhone = "";
    private String mVCode = "";

    private ImageView mImgRegister;
    private View mQuickLogin;
    private View mOneKeyLogin;
    private ImageView mClear;
    private TextView mGetVerificationCode;
    private ImageView id_img_long_btn;
    private TextView mTvRegister;
    private ImageView id_img_one_key_login;
    private ImageView id_img_quick_register;
    private TextView id_tv_long_btn;
    /**
     * Holds the most recently posted countdown step; each step builds a new Task and replaces it.
     */
    private Task mTask;
    /**
     * True while no countdown runs; the watcher and setCheckCodeEnabled read it so an edit during
     * a countdown cannot re-enable the get-code button.
     */
    private boolean stopCountdown = true;
    /**
     * Set in onDestroy so that a step still pending ends the countdown instead of scheduling
     * another.
     */
    private boolean isDestory;
    private View id_one_key_space;
    /**
     * Mirrors the persisted agreement check box; login is refused while it is false.
     */
    private boolean isAgreementRegister = true;
    /**
     * When true, onDestroy reopens a login entry; it is cleared before leaving for quick register
     * or one-key login, and in close after a successful login.
     */
    private boolean needJumpMainLogin = true;
    /**
     * Filled only by a successful login and then handed to the auto-login dialog in close.
     */
    private User mUser;
    /**
     * Stays 0 when the fragment has no arguments, and getInt also gives 0 when the key is missing.
     */
    private int pageType;

    /**
     * The page type goes into the arguments bundle rather than a field, so it is read back in
     * init.
     */
    public static PhoneLoginFragment getInstance(int pageType) {
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void init(View view) {
        GameCatApi.collectEvent("103000");

        Bundle arguments = getArguments();
        if (arguments != null) {
            pageType = arguments.getInt("pageType");
        }

        id_one_key_space = view.findViewById(R.id.id_one_key_space);
        id_img_one_key_login = (ImageView) view.findViewById(R.id.id_img_one_key_login);
        id_img_quick_register = (ImageView) view.findViewById(R.id.id_img_quick_register);
        ThemeUtil.setThemeColor(id_img_one_key_login); // 设置主题色
        ThemeUtil.setThemeColor(id_img_quick_register); // 设置主题色


        mRegisterPhoneEditText = (EditText) view.findViewById(R.id.id_edit_text_input_phone);
        mRegisterPhoneEditText.addTextChangedListener(mTextWatcher);

        mVerificationEditText = (EditText) view.findViewById(R.id.id_edit_text_verification_code_phone_register);
        mVerificationEditText.addTextChangedListener(mTextWatcher);

        id_tv_long_btn = (TextView) view.findViewById(R.id.id_tv_long_btn);
        id_tv_long_btn.setText(R.string.enter_game);

        mTvRegister = (TextView) view.findViewById(R.id.id_tv_register);

        //快速注册、一键登录
        mQuickLogin = view.findViewById(R.id.id_rl_quick_login);
        mOneKeyLogin = view.findViewById(R.id.id_rl_one_key_login);
        // The one-key entry is shown only for the one-key page type; otherwise it keeps the
        // visibility set by the layout.
        if (pageType == GameCatSDKConstant.PAGE_TYPE_ONE_KEY) {
            // 显示一键登录
            mOneKeyLogin.setVisibility(View.VISIBLE);
        }

        // Quick register needs both the switch in the user config and a configured login type of 0
        // or less.
        if (UserInfoConfig.getInstance().isQuickRegisterWitch() && GCManager.getInstance().getGCConfig().getLoginType() <= 0) {
            // 显示快速注册入口
            mQuickLogin.setVisibility(View.VISIBLE);
        }
        // The spacer depends only on the page type and the quick-register switch, not on the login
        // type checked above.
        if (pageType == GameCatSDKConstant.PAGE_TYPE_ONE_KEY && UserInfoConfig.getInstance().isQuickRegisterWitch()) {
            // 显示空白view
            id_one_key_space.setVisibility(View.VISIBLE);
        }


        mQuickLogin.setOnClickListener(this);
        mOneKeyLogin.setOnClickListener(this);


        //软件许可协议
        ViewUtil.agreeAgreement(mTvRegister, mContext);

        view.findViewById(R.id.id_rl_register).setOnClickListener(this);
        view.findViewById(R.id.id_img_back).setOnClickListener(this);

        mClear = (ImageView) view.findViewById(R.id.id_image_view_clear);
        mClear.setOnClickListener(this);

        mGetVerificationCode = (TextView) view.findViewById(R.id.id_text_view_get_verification_phone_register);
        mGetVerificationCode.setOnClickListener(this);
        // Starts grey; the watcher switches it to the f85959 colour once the phone field holds 11
        // characters.
        mGetVerificationCode.setTextColor(getResources().getColor(R.color.gamecat_color_888888));

        id_img_long_btn = (ImageView) view.findViewById(R.id.id_img_long_btn);
        id_img_long_btn.setOnClickListener(this);
        // The login button starts disabled and is enabled only by the watcher's length checks.
        ThemeUtil.setLongBtnState(id_img_long_btn, false);


        mImgRegister = (ImageView) view.findViewById(R.id.id_img_register);
        ThemeUtil.setThemeColor(mImgRegister);


        // Restores the saved agreement state so the check mark and the login gate match what the
        // user chose last time.
        if (UserInfoConfig.getInstance().isHasCheckRegistAgreement()) {
            isAgreementRegister = true;
            mImgRegister.setVisibility(View.VISIBLE);
        } else {
            isAgreementRegister = false;
            mImgRegister.setVisibility(View.GONE);
        }


    }

    @Override
    public int getLocalLayoutId() {
        return ThemeUtil.getPhoneLoginLayoutId();
    }


    private final TextWatcher mTextWatcher = new SimpleTextWatcher() {
        String regex = "[0-9a-zA-Z]{6,18}";

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields are read on every change because one watcher cannot tell which field
            // fired.
            mPhone = mRegisterPhoneEditText.getEditableText().toString();
            mVCode = mVerificationEditText.getEditableText().toString();

            // The button is enabled whenever no countdown runs, even for a short number; the
            // number itself is validated on click.
            if (stopCountdown) {
                mGetVerificationCode.setEnabled(true);
            } else {
                mGetVerificationCode.setEnabled(false);
            }
            // Only lengths are checked: "13800138000" with "1234" enables login, while the same
            // number with "123" disables it.
            if ((mPhone.length() == 11) && (mVCode.length() >= 4)) {
                ThemeUtil.setLongBtnState(id_img_long_btn, true);

            } else {
                ThemeUtil.setLongBtnState(id_img_long_btn, false);
            }
            if (mPhone.length() == 11) {
                mGetVerificationCode.setTextColor(getResources().getColor(R.color.gamecat_color_f85959));
            } else {
                mGetVerificationCode.setTextColor(getResources().getColor(R.color.gamecat_color_888888));
            }
            if (mPhone.length() > 0) {
                mClear.setVisibility(View.VISIBLE);
            } else {
                mClear.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_image_view_clear) {
            mRegisterPhoneEditText.getEditableText().clear();
        } else if (view.getId() == R.id.id_text_view_get_verification_phone_register) {
            // 获取手机验证码
            if (TextUtils.isEmpty(mPhone) || !PhoneNumUtils.Checker.getChinese().isMatched(mPhone)) {
                ToastUtil.makeText(getActivity(), getString(R.string.phone_num_format_err), false);
                return;
            }
            getVerificationCode();

        } else if (view.getId() == R.id.id_img_long_btn) {
            // 手机登录
            if (isAgreementRegister) {
                loginByPhone();
                GameCatApi.collectEvent("103001");
            } else {
                ToastUtil.makeText(mContext, getString(R.string.plz_agree_protocol), false);
            }
        } else if (view.getId() == R.id.id_rl_register) {
            //服务协议
            if (isAgreementRegister) {
                // Toggling also writes the flag to UserInfoConfig, so init restores the new state
                // the next time the page opens.
                mImgRegister.setVisibility(View.INVISIBLE);
                isAgreementRegister = false;
                UserInfoConfig.getInstance().setHasCheckRegistAgreement(false);
            } else {
                mImgRegister.setVisibility(View.VISIBLE);
                isAgreementRegister = true;
                UserInfoConfig.getInstance().setHasCheckRegistAgreement(true);
            }
        } else if (view.getId() == R.id.id_rl_quick_login) {
            // 快速注册
            needJumpMainLogin = false;
            QuickRegisterFragment fragment = new QuickRegisterFragment();
            FragmentManagerUtil.getInstance().openFragment(getActivity(), fragment, true);
            GameCatApi.collectEvent("103002");

        } else if (view.getId() == R.id.id_rl_one_key_login) {
            // 一键登录
            needJumpMainLogin = false;

            // 关闭所有Activity
            AppManager.getAppManager().finishAllActivity();
            // All activities are finished before the one-key UI is shown, so it opens without this
            // screen beneath it.
            AuthManager.getInstance().showOneKeyLoginUI();
            GameCatApi.collectEvent("103003");

        } else if (view.getId() == R.id.id_img_back) {
            //返回
            GameCatApi.collectEvent("103004");
            // Set to true so that the onDestroy run after finishPage sends the user back to a
            // login entry.
            needJumpMainLogin = true;
            finishPage();
        }

    }

    @Override
    public void onDestroy() {
        // The flag is set before the button is reset so that a step still queued takes the ending
        // branch and does not restart the countdown.
        isDestory = true;
        setCheckCodeEnabled(true);
        super.onDestroy();

        if (needJumpMainLogin) {
            //获取配置的登录状态
            int loginType = GCManager.getInstance().getGCConfig().getLoginType();
            // Routing: type 0 or 1 opens the one-key UI for the one-key page type and otherwise
            // clears the token and starts the normal login; type 2 always opens the one-key UI;
            // any other type reopens nothing.
            if (loginType == 0 || loginType == 1) {
                if (pageType == GameCatSDKConstant.PAGE_TYPE_ONE_KEY) {
                    AuthManager.getInstance().showOneKeyLoginUI();
                } else {
                    Config.removeToken();
                    /* 进入登录界面 */
                    GCSDK.startLogin(GCManager.getInstance().getActivity(), GCManager.getInstance().getInitListener());
                }

            } else if (loginType == 2) {
                AuthManager.getInstance().showOneKeyLoginUI();
            }

        }
    }

    @Override
    public void close(Fragment fragment) {
        super.close(fragment);
        // The flag is cleared before this page is closed at the end of the method, so its
        // onDestroy does not reopen a login screen over the auto-login dialog.
        needJumpMainLogin = false;

        FragmentManagerUtil.getInstance().openFragment(getActivity(), AutoLoginDialogFragment.getInstance(AutoLoginDialogFragment.PAGE_TYPE_USER, null, mUser));

        FragmentManagerUtil.getInstance().closeFragment(getActivity(), fragment, false);
    }


    /**
     * 手机号登录
     */
    private void loginByPhone() {
        // The button is disabled for the duration of the request so it cannot be submitted twice.
        ThemeUtil.setLongBtnState(id_img_long_btn, false); //登录期间设置按钮为非可点击
        showWaitingFragment(getString(R.string.in_login));

        GameCatApi.phoneLogin(mPhone, mVCode, new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject json) {
                closeWaitingFragment();
                // Re-enabled on any server reply, success or error code, so the user can try
                // again.
                ThemeUtil.setLongBtnState(id_img_long_btn, true); //为了保证在返回失败时按钮还是可以点击状态，在这里面也需要设置一下
                try {
                    String code = json.getString("code");
                    switch (code) {
                        case "000":
                            String data = json.getString("data");
                            // The data field is AES-encrypted; it is decrypted with the key from
                            // Config and the resulting JSON is parsed into a User.
                            String decryptAES = AESUtil.decryptAES(data, Config.getAESKey());

                            mUser = JSON.parseObject(decryptAES, User.class);
                            // The user's openId is registered with "mobile" as the login kind, and
                            // the user is saved locally before the page closes.
                            DataManager.getInstance().register(mUser.getOpenId(), "mobile");

                            UserInfoConfig.saveLocalUserInformation(mUser);

                            close(PhoneLoginFragment.this);
                            break;
                        default:
                            // Any code other than "000" only shows the server's message; the page
                            // stays open.
                            ToastUtil.showToast(getActivity(), json.getString("message"), Toast.LENGTH_LONG);

                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isAvailableActivity()) {
                        ToastUtil.showToast(getActivity(), getString(R.string.data_format_err), Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onFail(String errorStr) {
                closeWaitingFragment();
                // After a network failure the button comes back only if the phone field holds 11
                // characters; otherwise it stays disabled until the watcher next runs.
                if (mRegisterPhoneEditText.getText().length() == 11) {
                    ThemeUtil.setLongBtnState(id_img_long_btn, true);

                }
            }
        }, "RegisterFragment");

    }

    /**
     * 获取验证码
     */
    private void getVerificationCode() {
        showWaitingFragment(getString(R.string.in_request_vcode));

        // The request type is sent as the string "8".
        String vCodeType = String.valueOf(8);
        GameCatApi.getVerificationCode(vCodeType, mPhone, new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // This call comes first inside the try, so the waiting dialog is closed even
                    // when reading the code throws.
                    closeWaitingFragment();
                    String code = jsonObject.getString("code");
                    switch (code) {
                        // 获取成功
                        case "000":
                            // Success starts a 60-second lock on the button (stopCountdown off, so
                            // typing does not re-enable it). Any other code shows the server
                            // message and leaves the button as it was.
                            setCheckCodeEnabled(false);
                            mGetVerificationCode.setText("60s");
                            // The label already reads "60s"; the first step runs one second later
                            // and shows "60s" again.
                            Countdown(60);
                            break;
                        // 获取失败
                        default:
                            ToastUtil.makeText(getActivity(), jsonObject.getString("message"), false);
                            break;
                    }
                } catch (JSONException e) {
                    if (isAvailableActivity()) {
                        ToastUtil.makeText(getActivity(), getString(R.string.data_format_err), false);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(String errorStr) {
                // After a network failure the waiting dialog is closed and the toast shown only
                // while the activity is available.
                if (isAvailableActivity()) {
                    closeWaitingFragment();
                    ToastUtil.makeText(getActivity(), StringResUtils.getString(R.string.net_err), false);
                }
            }
        }, "RegisterFragment");
    }

    /**
     * 设置获取验证码按钮的状态
     */
    private void setCheckCodeEnabled(boolean enabled) {
        // Returns early while the button is unbound, because onDestroy calls this as well.
        if (mGetVerificationCode == null) {
            return;
        }
        // Ending a countdown always restores the "request again" label but re-enables the button
        // only for an 11-character number.
        if (enabled) {
            stopCountdown = true;
            mGetVerificationCode.setText(R.string.request_again); //重新获取
            if (mPhone.length() == 11) {
                mGetVerificationCode.setEnabled(true);
            }
        } else {
            stopCountdown = false;
            mGetVerificationCode.setEnabled(false);
        }
    }

    /**
     * 开始倒计时
     */
    private void Countdown(int count) {
        if (mGetVerificationCode == null) {
            return;
        }
        // Disabled again at every step, so an edit in between cannot leave the button enabled.
        mGetVerificationCode.setEnabled(false);
        mTask = new Task(count);

        // Posted on the button view, so the step runs on the UI thread about one second later.
        mGetVerificationCode.postDelayed(mTask, 1000L);
    }


    /**
     * Each run shows its own count and schedules a new Task with one less: Countdown(60) leads to
     * runs showing 60s, 59s, down to 1s, then the Task with 0 takes the else branch and resets the
     * button about 61 seconds after the code arrived.
     */
    class Task implements Runnable { //倒计时任务
        private int icount;

        public Task(int icount) { //剩余秒数
            this.icount = icount;
        }

        @Override
        public void run() {
            // On destruction the else branch runs even with time left, which leaves stopCountdown
            // true.
            if (icount > 0 && !isDestory) { //时间大于0且页面未销毁时继续倒计时
                // If the button is unbound here, nothing is shown and no further step is
                // scheduled, so the countdown stops.
                if (mGetVerificationCode != null) {
                    mGetVerificationCode.setText(icount + "s"); //改变显示时间
                    Countdown(icount - 1); //递归调用
                }
            } else {
                //倒计时结束
                setCheckCodeEnabled(true);
            }
        }
    }
}
