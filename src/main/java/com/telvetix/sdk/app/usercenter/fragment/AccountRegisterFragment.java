/*
 * Runs account-and-password registration on the shared phone-registration layout, with the phone
 * and code rows hidden. A text watcher keeps mAccount and mPassword in step with the two fields
 * and turns the long button on once both reach six characters. Tapping that button, with the
 * agreement ticked, first calls checkAccount; code "000" starts the captcha and a UserLoginTask,
 * and a non-empty validate token delivered to myCaptchaListener leads to toAccountRegister. A
 * successful registration decrypts the User and stores it, and close then swaps this fragment for
 * AutoLoginDialogFragment carrying that user.
 */
package com.telvetix.sdk.app.usercenter.fragment;

import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.telvetix.sdk.gclogiclibrary.R;

import com.alibaba.fastjson.JSON;
import com.talvadex.sdk.GameCatSDKListener;
import com.ss.android.common.applog.TeaAgent;
import com.telvetix.sdk.app.uitl.ThemeUtil;
import com.telvetix.sdk.lib.captcha.Captcha;
import com.telvetix.sdk.lib.captcha.CaptchaListener;
import com.telvetix.sdk.lib.common.alianalytics.MtaCollect;
import com.telvetix.sdk.lib.common.base.BaseFragment;
import com.telvetix.sdk.lib.common.base.TipsDialog;
import com.telvetix.sdk.lib.common.common.callback.SDKLoginCallBackUtil;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.util.AES.AESUtil;
import com.telvetix.sdk.lib.common.common.util.FragmentManagerUtil;
import com.telvetix.sdk.lib.common.common.util.SdkUtl;
import com.telvetix.sdk.lib.common.common.widget.SimpleTextWatcher;
import com.telvetix.sdk.lib.common.common.widget.ToastUtil;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.model.User;
import com.telvetix.sdk.lib.common.network.GameCatApi;

import org.json.JSONObject;

/**
 * 普通注册Fragment
 *
 */

public class AccountRegisterFragment extends BaseFragment {

    private EditText mAccountEt;
    private ImageView mAccountClear;
    private TextView mAccountWrongTip;
    private EditText mPasswordEditText;
    private EditText mRegisterPhoneEditText;
    private TextView mTvRegister;
    private ImageView mImgRegister;
    private TextView mPasswordTip;
    private TextView mRegisterTitle;
    private View mLine;
    private RelativeLayout mVerCode;
    private ImageView id_img_long_btn;
    private TextView id_tv_long_btn;
    /**
     * Refreshed only by mTextWatcher, so these hold the last typed values that checkAccount and
     * crustomRegister send.
     */
    private String mAccount = "";
    private String mPassword = "";
    private View mImgBack;
    private Captcha mCaptcha = null;
    /**
     * Created each time the captcha is started after a passing checkAccount; onCancel cancels it
     * while running, and its onCancelled resets this field to null.
     */
    private UserLoginTask mLoginTask = null;
    /**
     * Filled by a successful registration and handed to AutoLoginDialogFragment in close.
     */
    private User mUser;
    /**
     * Mirrors UserInfoConfig's agreement flag and gates the register button; the id_rl_register
     * row toggles both together.
     */
    private boolean isAgreementRegister = true;
    private View mRootView;
    private CaptchaListener myCaptchaListener = new CaptchaListener() {
        @Override
        public void onReady(boolean ret) {
        }

        @Override
        public void onValidate(String result, final String validate, String message) {
            // An empty token means the captcha was not passed, so nothing is sent; otherwise
            // registration is posted to the UI thread because it updates views, whichever thread
            // delivers this callback.
            if (validate.length() > 0) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toAccountRegister(validate);
                    }
                });
            }
        }

        @Override
        public void onCancel() {
            // Stops the background parameter check if the user dismisses the captcha before it
            // finishes.
            if (mLoginTask != null && mLoginTask.getStatus() == AsyncTask.Status.RUNNING) {
                mLoginTask.cancel(true);
            }
        }

        @Override
        public void onError(String errormsg) {
        }

        @Override
        public void closeWindow() {
        }
    };
    private final TextWatcher mTextWatcher = new SimpleTextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The same watcher sits on both fields, so each edit re-reads both values before the
            // three visibility rules below.
            mAccount = mAccountEt.getEditableText().toString();
            mPassword = mPasswordEditText.getEditableText().toString();

            if (mAccount.length() == 0) {
                mAccountWrongTip.setVisibility(View.GONE);
                mAccountClear.setVisibility(View.GONE);
            } else {
                // For example, "abc12" (5 characters) shows the too-short tip and the clear icon,
                // while "abc123" shows only the clear icon.
                if (mAccount.length() < 6) {
                    mAccountWrongTip.setVisibility(View.VISIBLE);
                    mAccountClear.setVisibility(View.VISIBLE);
                } else {
                    mAccountWrongTip.setVisibility(View.GONE);
                    mAccountClear.setVisibility(View.VISIBLE);
                }
            }
            // The password tip appears only for 1 to 5 characters; an empty field hides it just as
            // a six-character one does.
            if (mPassword.length() >= 6) {
                mPasswordTip.setVisibility(View.GONE);
            } else if (mPassword.length() < 6 && mPassword.length() != 0) {
                mPasswordTip.setVisibility(View.VISIBLE);
            } else {
                mPasswordTip.setVisibility(View.GONE);
            }

            // The button is enabled only when both values have at least six characters, e.g. a
            // 6-character account with a 5-character password keeps it off.
            if (mAccount.length() >= 6 && mPassword.length() >= 6) {
                ThemeUtil.setLongBtnState(id_img_long_btn, true);
            } else {
                ThemeUtil.setLongBtnState(id_img_long_btn, false);
            }
        }
    };

    @Override
    public void init(View view) {
        // The captcha is configured before the views, so mCaptcha is ready before any click can
        // start it.
        initCaptcha();
        mRootView = view.findViewById(R.id.id_rl_rootview);
        mTvRegister = (TextView) view.findViewById(R.id.id_tv_register);
        mTvRegister.setOnClickListener(this);
        mImgRegister = (ImageView) view.findViewById(R.id.id_img_register);
        view.findViewById(R.id.id_rl_register).setOnClickListener(this);
        ThemeUtil.setThemeColor(mImgRegister);

        mRegisterTitle = (TextView) view.findViewById(R.id.id_text_view_phone_register_title);
        // The layout is shared with phone registration, so the phone field, code row and divider
        // are hidden and the account field is shown instead.
        mRegisterTitle.setText("账号注册");

        mRegisterPhoneEditText = (EditText) view.findViewById(R.id.id_edit_text_input_phone);
        mRegisterPhoneEditText.setVisibility(View.GONE);
        mAccountEt = (EditText) view.findViewById(R.id.id_edit_text_input_account);
        mAccountEt.setVisibility(View.VISIBLE);
        mAccountEt.addTextChangedListener(mTextWatcher);
        mAccountWrongTip = (TextView) view.findViewById(R.id.id_text_view_wrong_phone);
        mAccountWrongTip.setText("账号不得少于6个字符");
        mAccountWrongTip.setVisibility(View.GONE);
        mAccountClear = (ImageView) view.findViewById(R.id.id_image_view_clear);
        mAccountClear.setOnClickListener(this);
        mAccountClear.setVisibility(View.GONE);
        mLine = view.findViewById(R.id.id_view_line);
        mLine.setVisibility(View.GONE);

        mVerCode = (RelativeLayout) view.findViewById(R.id.id_rl_vercode);
        mVerCode.setVisibility(View.GONE);
        mPasswordEditText = (EditText) view.findViewById(R.id.id_password_edit_phone_register);
        mPasswordEditText.addTextChangedListener(mTextWatcher);
        mPasswordTip = (TextView) view.findViewById(R.id.id_text_view_password_tip);
        mPasswordTip.setVisibility(View.GONE);

        id_img_long_btn = (ImageView) view.findViewById(R.id.id_img_long_btn);
        id_img_long_btn.setOnClickListener(this);
        // The button starts disabled because both fields are empty at this point.
        ThemeUtil.setLongBtnState(id_img_long_btn, false);

        id_tv_long_btn = (TextView) view.findViewById(R.id.id_tv_long_btn);
        id_tv_long_btn.setText("立即注册");

        mImgBack = view.findViewById(R.id.id_img_back);
        mImgBack.setOnClickListener(this);

        // This input type shows the password as plain text rather than masked dots.
        mPasswordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // The starting agreement state comes from UserInfoConfig, which UserActivity sets to true
        // whenever it is created.
        if (UserInfoConfig.getInstance().isHasCheckRegistAgreement()) {
            isAgreementRegister = true;
            mImgRegister.setVisibility(View.VISIBLE);
        } else {
            isAgreementRegister = false;
            mImgRegister.setVisibility(View.GONE);
        }
    }

    private void initCaptcha() {

        // An existing Captcha instance is reused, but all settings below are applied again; the
        // timeout is 10000 milliseconds.
        if (mCaptcha == null) {
            mCaptcha = new Captcha(mContext);
        }
        mCaptcha.setCanceledOnTouchOutside(false);
        mCaptcha.setProgressDialogCanceledOnTouchOutside(false);
        mCaptcha.setCaptchaId("YOUR_CAPTCHA_ID");
        mCaptcha.setCaListener(myCaptchaListener);
        mCaptcha.setDebug(false);
        mCaptcha.setTimeout(10000);
    }

    @Override
    public int getLocalLayoutId() {
        return R.layout.gamecat_phone_register;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        if (v.getId() == R.id.id_image_view_clear) {
            // Clearing the text fires mTextWatcher, which then hides both the too-short tip and
            // this clear icon.
            mAccountEt.getEditableText().clear();
        } else if (v.getId() == R.id.id_img_long_btn) {


            // Without the agreement ticked, registration never reaches the server and only a toast
            // asks the user to accept it.
            if (isAgreementRegister) {
                showWaitingFragment("请稍等...");
                // The server checks the account name before any captcha is shown; the finally
                // block closes the waiting dialog on every onSuccess outcome, including
                // exceptions.
                GameCatApi.checkAccount(mAccount, new GameCatSDKListener() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        try {
                            String code = jsonObject.getString("code");
                            if (TextUtils.equals(code, "000")) {
                                // The captcha starts first, then the task runs checkParams off the
                                // main thread and calls Validate only if that check passes.
                                mCaptcha.start();
                                mLoginTask = new UserLoginTask();
                                mLoginTask.execute();
                            } else {
                                // isAvailableActivity guards the dialog so it is not shown when
                                // the hosting activity is no longer usable.
                                if (isAvailableActivity()) {
                                    String msg = jsonObject.getString("message");
                                    if (!TextUtils.isEmpty(msg)) {
                                        TipsDialog.getInstance().showDialog(getActivity(), 1, msg);
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            closeWaitingFragment();
                        }
                    }

                    @Override
                    public void onFail(String s) {
                        if (isAvailableActivity()) {
                            if (!TextUtils.isEmpty(s)) {
                                TipsDialog.getInstance().showDialog(getActivity(), 1, s);
                            }
                        }
                        closeWaitingFragment();
                    }
                }, "AccountRegisterFragment");
            } else {
                ToastUtil.makeText(mContext, "请同意服务协议", false);
            }
        } else if (v.getId() == R.id.id_img_back) {
            FragmentManagerUtil.getInstance().closeFragment(mContext, this, false, true);
        } else if (v.getId() == R.id.id_image_view_clear) {
            mAccountEt.getEditableText().clear();
        } else if (v.getId() == R.id.id_rl_register) {
            if (isAgreementRegister) {
                // INVISIBLE rather than GONE hides the tick while keeping its space in the layout.
                mImgRegister.setVisibility(View.INVISIBLE);
                isAgreementRegister = false;

                // The new state is also written to UserInfoConfig, so the next init of this
                // fragment starts from it.
                UserInfoConfig.getInstance().setHasCheckRegistAgreement(false);
            } else {
                mImgRegister.setVisibility(View.VISIBLE);
                isAgreementRegister = true;

                UserInfoConfig.getInstance().setHasCheckRegistAgreement(true);
            }

        } else if (v.getId() == R.id.id_tv_register) {
            FragmentManagerUtil.getInstance().openFragment(mContext,AgreementFragment.getInstance(true),true);
        }
    }

    private void toAccountRegister(String slideToken) {

        // The button stays disabled while the request is in flight, which blocks a second
        // submission.
        ThemeUtil.setLongBtnState(id_img_long_btn, false);

        showWaitingFragment("注册中...");
        GameCatApi.crustomRegister(slideToken, mAccount, mPassword, new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject message) {
                closeWaitingFragment();
                // The button is re-enabled as soon as the server answers, whatever the response
                // code.
                ThemeUtil.setLongBtnState(id_img_long_btn, true);
                try {
                    String code = message.getString("code");
                    if (TextUtils.equals("000", code)) {
                        String data = message.getString("data");
                        // Successful data is AES-encrypted JSON that decrypts with Config's key
                        // into a User.
                        String content = AESUtil.decryptAES(data, Config.getAESKey());

                        mUser = JSON.parseObject(content, User.class);

                        if (mUser != null && !TextUtils.isEmpty(mUser.getOpenId())) {
                            try {
                                // The analytics ID is first reset to null and then set to the new
                                // openId; both Exception and Error are caught, so neither one
                                // stops the save and close that follow.
                                TeaAgent.setUserUniqueID(null);
                                TeaAgent.setUserUniqueID(mUser.getOpenId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (Error e) {
                                e.printStackTrace();
                            }
                        }

                        UserInfoConfig.saveLocalUserInformation(mUser);

                        MtaCollect.getInstance().catEvent("2");

                        // A snapshot of the root view is saved to an image file; close runs in
                        // finally, so the screen moves on even if the snapshot fails.
                        try {
                            SdkUtl.saveViewToImageFile(mRootView, getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            close(AccountRegisterFragment.this);
                        }
                    } else {
                        // A non-"000" code is reported to the game through SDKLoginCallBackUtil
                        // and shown to the user with the server's message.
                        SDKLoginCallBackUtil.getInstance().onFail("" + message.getString("message"));
                        ToastUtil.showToast(getActivity(), message.getString("message"), Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Reached when the response lacks a field or fails to decrypt or parse, so the
                    // game gets a fixed data-format failure message.
                    SDKLoginCallBackUtil.getInstance().onFail("数据格式有误");
                    if (isAvailableActivity()) {
                        ToastUtil.showToast(getActivity(), "数据格式有误", Toast.LENGTH_LONG);
                    }
                }
            }

            @Override
            public void onFail(String s) {
                // The button is re-enabled only if both fields still hold at least six characters,
                // the same rule mTextWatcher applies.
                if (mAccountEt.getText().toString().length() >= 6
                        && mPasswordEditText.getText().toString().length() >= 6) {
                    ThemeUtil.setLongBtnState(id_img_long_btn, true);
                }
                if (isAvailableActivity()) {
                    closeWaitingFragment();
                    ToastUtil.makeText(getActivity(), "网络有误", true);
                }
                SDKLoginCallBackUtil.getInstance().onFail("" + s);
            }
        }, "AccountRegisterFragment");

    }

    @Override
    public void close(Fragment fragment) {
        super.close(fragment);
        FragmentManagerUtil.getInstance().openFragment(getActivity(), AutoLoginDialogFragment.getInstance(true, mUser));
        FragmentManagerUtil.getInstance().closeFragment(getActivity(), fragment, false);
    }

    /**
     * Checks the captcha parameters in doInBackground, then calls Validate on the main thread only
     * when that returns true; the result arrives in myCaptchaListener.onValidate.
     */
    public class UserLoginTask extends
            AsyncTask<Void, Void, Boolean> {

        UserLoginTask() {
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return mCaptcha.checkParams();
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                mCaptcha.Validate();
            }
        }

        @Override
        protected void onCancelled() {
            mLoginTask = null;
        }
    }
}
