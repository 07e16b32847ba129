/*
 * Shows a quick-registration screen that prefills a random six-character password and lets the
 * user toggle agreement to the registration terms. The main button either registers directly or
 * first runs a sliding captcha whose validate token is then sent with the request. On the captcha
 * path, onClick opens the captcha dialog and starts UserLoginTask, which checks the captcha
 * parameters off the UI thread and then calls Validate; the listener's onValidate moves back to
 * the UI thread and calls toQuickRegister. A successful response is decrypted into a User, saved
 * locally, and handed through close to ScreenshotFragment. If the fragment is destroyed without
 * that hand-off while opened as the quick page, the one-key login UI is shown again.
 */
package com.telvetix.sdk.app.usercenter.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.telvetix.sdk.gclogiclibrary.R;

import com.alibaba.fastjson.JSON;
import com.talvadex.sdk.GameCatSDKListener;
import com.telvetix.sdk.app.auth.AuthManager;
import com.telvetix.sdk.app.uitl.DataManager;
import com.telvetix.sdk.app.uitl.StringResUtils;
import com.telvetix.sdk.app.uitl.ThemeUtil;
import com.telvetix.sdk.app.uitl.ViewUtil;
import com.telvetix.sdk.lib.captcha.Captcha;
import com.telvetix.sdk.lib.captcha.CaptchaListener;
import com.telvetix.sdk.lib.common.base.BaseFragment;
import com.telvetix.sdk.lib.common.common.callback.SDKLoginCallBackUtil;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.util.AES.AESUtil;
import com.telvetix.sdk.lib.common.common.util.FragmentManagerUtil;
import com.telvetix.sdk.lib.common.common.util.StringUtils;
import com.telvetix.sdk.lib.common.common.widget.SimpleTextWatcher;
import com.telvetix.sdk.lib.common.common.widget.ToastUtil;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.model.GameCatSDKConstant;
import com.telvetix.sdk.lib.common.model.User;
import com.telvetix.sdk.lib.common.network.GameCatApi;

import org.json.JSONObject;

public class QuickRegisterFragment extends BaseFragment {

    private TextView id_tv_long_btn;
    private ImageView id_img_long_btn;

    private EditText mPasswordEditText;
    /**
     * Kept in sync with the password field by mTextWatcher; it is the value toQuickRegister sends
     * and the one close passes on to ScreenshotFragment.
     */
    private String mPassword = "";

    //隐私协议
    private TextView mTvRegister;
    private ImageView mImgRegister;
    private View mImgBack;
    //滑动验证码
    private Captcha mCaptcha = null;
    /**
     * Set only on the captcha path; onCancel cancels it while it is running, and onCancelled
     * clears it.
     */
    private UserLoginTask mLoginTask = null;
    /**
     * Filled from the decrypted response in toQuickRegister; close dereferences it, so close must
     * only run after a successful registration.
     */
    private User mUser;
    //验证码和注册的提示
    private TextView mPasswordTip;

    // 标志是否同意注册条约
    private boolean isAgreementRegister = true;
    /**
     * Read from the "pageType" argument in init, stays 0 when there are no arguments, and is
     * compared with PAGE_TYPE_QUICK in onDestroy.
     */
    private int pageType;
    /**
     * Cleared by close; while it is still true at onDestroy, it makes the fragment reopen the
     * one-key login UI for the quick page type.
     */
    private boolean needJumpMainLogin = true;

    @Override
    public void init(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getInt("pageType");
        }
        // The captcha object is only created when the sliding-validation flag is off, which
        // matches onClick, where mCaptcha is only used in that same case.
        if (!UserInfoConfig.getInstance().isHasSlidingValidation()) {
            initCaptcha();
        }

        //初始化
        mTvRegister = (TextView) rootView.findViewById(R.id.id_tv_register);
        ViewUtil.agreeAgreement(mTvRegister, mContext);
        mImgRegister = (ImageView) rootView.findViewById(R.id.id_img_register);
        View layout = rootView.findViewById(R.id.id_rl_register);
        layout.setOnClickListener(this);

        ThemeUtil.setThemeColor(mImgRegister);

        mPasswordEditText = (EditText) rootView.findViewById(R.id.id_password_edit_phone_register);

        // The watcher is attached before the random password is set at the end of init, so that
        // setText fires onTextChanged, copies the generated value into mPassword and updates the
        // button.
        mPasswordEditText.addTextChangedListener(mTextWatcher);

        mPasswordTip = (TextView) rootView.findViewById(R.id.id_text_view_password_tip);
        mPasswordTip.setVisibility(View.GONE);

        id_img_long_btn = (ImageView) rootView.findViewById(R.id.id_img_long_btn);
        id_img_long_btn.setOnClickListener(this);
        id_tv_long_btn = (TextView) rootView.findViewById(R.id.id_tv_long_btn);
        id_tv_long_btn.setText(R.string.reg_now);

        mImgBack = rootView.findViewById(R.id.id_img_back);
        mImgBack.setOnClickListener(this);

        // A visible-password input type, so the password is displayed as plain text rather than
        // masked.
        mPasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        //是否已经确认同意了注册
        if (UserInfoConfig.getInstance().isHasCheckRegistAgreement()) {
            // The checkbox state is restored from the last choice saved by the id_rl_register
            // click handler.
            isAgreementRegister = true;
            mImgRegister.setVisibility(View.VISIBLE);
        } else {
            isAgreementRegister = false;
            mImgRegister.setVisibility(View.GONE);
        }
        //生成随机密码
        mPasswordEditText.setText(StringUtils.getRandomPassword(6));

        ThemeUtil.setLongBtnState(id_img_long_btn, true);

    }

    private void initCaptcha() {
        if (mCaptcha == null) {
            mCaptcha = new Captcha(mContext);
        }
        // The captcha dialog and its progress dialog cannot be dismissed by tapping outside them.
        mCaptcha.setCanceledOnTouchOutside(false);
        mCaptcha.setProgressDialogCanceledOnTouchOutside(false);
        mCaptcha.setCaptchaId("YOUR_CAPTCHA_ID");
        mCaptcha.setCaListener(myCaptchaListener);
        mCaptcha.setDebug(false);
        mCaptcha.setTimeout(10000);
    }

    /**
     * 返回当前 Fragment 的布局文件
     * 在此方法中可以根据 Theme 的不同来返回不同的布局文件
     *
     * @return 当前Fragment的布局文件
     */
    @Override
    public int getLocalLayoutId() {
        return ThemeUtil.getQuickRegisterLayoutId();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.id_img_long_btn) {
            // 点击一键注册
            if (isAgreementRegister) {
                // With sliding validation already flagged, registration is sent with an empty
                // validate token; otherwise the captcha dialog opens, UserLoginTask checks its
                // parameters before validating, and the token later arrives in
                // myCaptchaListener.onValidate.
                if (UserInfoConfig.getInstance().isHasSlidingValidation()) {
                    toQuickRegister("");
                } else {
                    mCaptcha.start();
                    mLoginTask = new UserLoginTask();
                    mLoginTask.execute((Void) null);
                }
            } else {
                // Nothing is sent until the agreement checkbox is ticked.
                ToastUtil.makeText(getActivity(), getString(R.string.plz_agree_protocol), false);
            }

        } else if (v.getId() == R.id.id_img_back) {
            //返回
            FragmentManagerUtil.getInstance().backFragment(mContext);
        } else if (v.getId() == R.id.id_rl_register) {
            //选择是否同意注册协议
            if (isAgreementRegister) {
                // Unchecking hides the tick as INVISIBLE, while init hides it as GONE; each toggle
                // is persisted so the next init restores it.
                mImgRegister.setVisibility(View.INVISIBLE);
                isAgreementRegister = false;
                //记录最后一次的切换
                UserInfoConfig.getInstance().setHasCheckRegistAgreement(false);
            } else {
                mImgRegister.setVisibility(View.VISIBLE);
                isAgreementRegister = true;
                //记录最后一次的切换
                UserInfoConfig.getInstance().setHasCheckRegistAgreement(true);
            }
        }
    }

    /**
     * Disables the button and shows a waiting view until the request returns. captchaValidate is
     * empty when the server says sliding validation is done (isHasSlidingValidation).
     */
    private void toQuickRegister(String captchaValidate) {
        // The button is disabled and a waiting view is shown before the request; both callbacks
        // undo this, and onFail does so only while the activity is still available.
        ThemeUtil.setLongBtnState(id_img_long_btn, false);
        showWaitingFragment(getString(R.string.in_reg));
        GameCatApi.quickRegister(captchaValidate, mPassword, new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                closeWaitingFragment();
                ThemeUtil.setLongBtnState(id_img_long_btn, true);
                try {
                    // Only code "000" counts as success; its data field is AES-decrypted with the
                    // configured key and parsed as JSON into a User.
                    if (TextUtils.equals("000", jsonObject.getString("code"))) {
                        String jsonData = jsonObject.getString("data");
                        jsonData = AESUtil.decryptAES(jsonData, Config.getAESKey());
                        mUser = JSON.parseObject(jsonData, User.class);
                        //统计注册
                        DataManager.getInstance().register(mUser.getOpenId(), "quickRegister");

                        // The user is saved first, then close opens ScreenshotFragment with that
                        // user and the password that was sent.
                        UserInfoConfig.saveLocalUserInformation(mUser);
                        close(QuickRegisterFragment.this);
                    } else {
                        // Any other code reports the server message to the SDK login callback and
                        // shows it as a long toast.
                        SDKLoginCallBackUtil.getInstance().onFail("" + jsonObject.getString("message"));
                        ToastUtil.showToast(getActivity(), jsonObject.getString("message"), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    // A missing field, a decryption failure or a parse error all end up here and
                    // are reported as a data format error.
                    e.printStackTrace();
                    SDKLoginCallBackUtil.getInstance().onFail(getString(R.string.data_format_err));
                    if (isAvailableActivity()) {
                        ToastUtil.showToast(getActivity(), getString(R.string.data_format_err), Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onFail(String msg) {
                if (isAvailableActivity()) {
                    closeWaitingFragment();
                    ThemeUtil.setLongBtnState(id_img_long_btn, true);
                    ToastUtil.makeText(getActivity(), StringResUtils.getString(R.string.net_err), true);
                }
                SDKLoginCallBackUtil.getInstance().onFail("" + msg);
            }
        }, "QuickRegisterFragment");
    }

    @Override
    public void close(Fragment fragment) {
        super.close(fragment);
        // Cleared before the fragment closes so that onDestroy does not reopen the one-key login
        // UI after a successful registration.
        needJumpMainLogin = false;
        // Register type 0 makes ScreenshotFragment choose the texts for a newly created
        // quick-registration account.
        FragmentManagerUtil.getInstance().openFragment(getActivity(), ScreenshotFragment.getInstance(mUser.getUserBaseInfo().getPlatAccount(), mPassword, 0, mUser));
        FragmentManagerUtil.getInstance().closeFragment(getActivity(), fragment, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Example: opened with pageType PAGE_TYPE_QUICK and left without a successful
        // registration, needJumpMainLogin is still true, so the one-key login UI is shown again.
        if (needJumpMainLogin && pageType == GameCatSDKConstant.PAGE_TYPE_QUICK) {
            AuthManager.getInstance().showOneKeyLoginUI();
        }
    }

    private CaptchaListener myCaptchaListener = new CaptchaListener() {

        @Override
        public void closeWindow() {
        }

        @Override
        public void onValidate(String result, String validate,
                               String message) {
            // An empty validate string sends nothing; runOnUiThread moves toQuickRegister onto the
            // UI thread, where it updates views.
            if (validate.length() > 0) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toQuickRegister(validate);
                    }
                });

            }

        }

        @Override
        public void onCancel() {
            // Cancelling the captcha stops a parameter check that is still running; onCancelled
            // then clears mLoginTask.
            if (mLoginTask != null && mLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
                mLoginTask.cancel(true);
            }
        }

        @Override
        public void onError(String error) {
        }

        @Override
        public void onReady(boolean ready) {

        }
    };

    private final TextWatcher mTextWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Example: a 4-character password shows the tip and disables the button; 6 or more
            // characters hide the tip and enable it; an empty field hides the tip but still
            // disables the button.
            mPassword = mPasswordEditText.getEditableText().toString();
            if (mPassword.length() >= 6) {
                mPasswordTip.setVisibility(View.GONE);
            } else if (mPassword.length() < 6 && mPassword.length() != 0) {
                mPasswordTip.setVisibility(View.VISIBLE);
            } else {
                mPasswordTip.setVisibility(View.GONE);
            }
            if (mPassword.length() >= 6) {
                ThemeUtil.setLongBtnState(id_img_long_btn, true);
            } else {
                ThemeUtil.setLongBtnState(id_img_long_btn, false);
            }
        }

    };

    /**
     * Checks the captcha parameters in the background and starts the
     * captcha validation when they are valid.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, Boolean> {

        UserLoginTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // checkParams runs on a background thread, and its result is delivered to
            // onPostExecute on the UI thread.
            return mCaptcha.checkParams();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            // Validate starts only when checkParams returned true; on false nothing further
            // happens.
            if (success) {
                mCaptcha.Validate();
            }
        }

        @Override
        protected void onCancelled() {
            // Drops the reference to the cancelled task; onClick creates a new one on the next
            // attempt.
            mLoginTask = null;
        }
    }
}
