/*
 * Binds a phone number through a form that takes the number and an SMS code. The main button first
 * asks the server whether the number already belongs to an account. If it does not, the bind
 * request goes out at once; if it does, the screen switches to a prompt naming that account. From
 * the prompt the user can go back to editing or confirm, which sends a forced bind request, and a
 * successful bind logs an analytics event and finishes the host activity. A separate button
 * requests the code and runs a one-second countdown on itself, which request callbacks and onStop
 * can cut short through the shared stopCountdown flag.
 */
package com.telvetix.sdk.app.usercenter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

import com.alibaba.fastjson.JSON;
import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.GameCatSDKListener;
import com.telvetix.sdk.app.usercenter.activity.UserActivity;
import com.telvetix.sdk.app.usercenter.activity.UserActivityManager;
import com.telvetix.sdk.lib.common.alianalytics.MtaCollect;
import com.telvetix.sdk.lib.common.base.BaseFragment;
import com.telvetix.sdk.lib.common.base.IActivity;
import com.telvetix.sdk.lib.common.common.util.AES.AESUtil;
import com.telvetix.sdk.lib.common.common.util.FragmentManagerUtil;
import com.telvetix.sdk.lib.common.common.widget.ToastUtil;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.network.GameCatApi;
import com.telvetix.sdk.plugin.GCSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneFragment extends BaseFragment implements View.OnClickListener, IActivity.IFragment {

    EditText edit_phone;
    EditText et_check_code;
    TextView tv_check_code;
    TextView tv_view_input_tip;
    TextView tv_check_code_wroing;
    ImageView id_img_long_btn;
    TextView id_tv_long_btn;
    /**
     * Read by each pending countdown tick; when true, the tick does nothing and schedules no
     * further tick, so the countdown chain ends.
     */
    private boolean stopCountdown = false;

    View id_layout_input;
    View ll_have_band;
    View id_include_login_button;
    TextView tv_have_band_tip;

    static final String JSON_USER = "JSON_USER";
    /**
     * Stays "{}" when the fragment was created without a JSON_USER argument.
     */
    private String mJsonUser = "{}";

    /**
     * Passes the user JSON through the arguments Bundle, which Android restores when it recreates
     * the fragment, instead of through a constructor.
     */
    public static BindPhoneFragment getInstance(String jsonUser) {
        BindPhoneFragment fragment = new BindPhoneFragment();
        Bundle args = new Bundle();
        args.putString(JSON_USER, jsonUser);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void init(View view) {
        // The view has two panes: ll_have_band is the "number already bound" prompt, and
        // id_layout_input holds the phone and code fields.
        ll_have_band = view.findViewById(R.id.ll_have_band);
        tv_have_band_tip = (TextView) ll_have_band.findViewById(R.id.tv_have_band_tip);
        ll_have_band.findViewById(R.id.tv_change_phone).setOnClickListener(this);
        ll_have_band.findViewById(R.id.tv_band_next).setOnClickListener(this);

        id_layout_input = view.findViewById(R.id.id_layout_input);
        edit_phone = (EditText) id_layout_input.findViewById(R.id.id_edit_text_input_phone);
        tv_view_input_tip = (TextView) id_layout_input.findViewById(R.id.id_text_view_input_tip);
        //验证码
        et_check_code = (EditText) id_layout_input.findViewById(R.id.et_check_code);
        tv_check_code = (TextView) id_layout_input.findViewById(R.id.tv_check_code);
        tv_check_code.setOnClickListener(this);
        tv_check_code_wroing = (TextView) id_layout_input.findViewById(R.id.tv_check_code_wroing);

        id_include_login_button = view.findViewById(R.id.id_include_login_button);
        id_img_long_btn = (ImageView) view.findViewById(R.id.id_img_long_btn);
        id_img_long_btn.setOnClickListener(this);
        id_tv_long_btn = (TextView) view.findViewById(R.id.id_tv_long_btn);
        id_tv_long_btn.setText("进入游戏");

        // Starts in input mode, with the prompt hidden.
        initUI(false);

        Bundle mbundle = getArguments();
        if (mbundle != null && mbundle.containsKey(JSON_USER)) {
            mJsonUser = mbundle.getString(JSON_USER);
        }

        // btn_test bypasses binding: onClick opens AutoLoginDialogFragment and closes this
        // fragment.
        view.findViewById(R.id.btn_test).setOnClickListener(this);
    }

    /**
     * Switches between input mode (isBand false) and prompt mode (isBand true), hiding the two
     * error tips in both cases so that no stale message carries over.
     */
    private void initUI(boolean isBand) {
        if (isBand) {
            ll_have_band.setVisibility(View.VISIBLE);
            id_layout_input.setVisibility(View.GONE);
            id_include_login_button.setVisibility(View.GONE);
        } else {
            ll_have_band.setVisibility(View.GONE);
            id_layout_input.setVisibility(View.VISIBLE);
            id_include_login_button.setVisibility(View.VISIBLE);
        }
        tv_view_input_tip.setVisibility(View.GONE);
        tv_check_code_wroing.setVisibility(View.GONE);
    }

    @Override
    public int getLocalLayoutId() {
        return R.layout.gamecat_quick_bind;
    }

    @Override
    public void onClick(View v) {
        // BaseFragment gets the click first; the id checks below then route each button to its
        // handler.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_test) {
            FragmentManagerUtil.getInstance().openFragment(getActivity(), AutoLoginDialogFragment.getInstance());
            FragmentManagerUtil.getInstance().closeFragment(getActivity(), this, false);
        } else if (id == R.id.tv_change_phone) {
            // Leaves the prompt and returns to the fields, whose text is kept.
            initUI(false);
        } else if (id == R.id.tv_band_next) {
            BindPhone();
        } else if (id == R.id.id_img_long_btn) {
            // The main button checks for an existing binding first, rather than binding directly.
            CheckPhone();
        } else if (id == R.id.tv_check_code) {
            handleGetCheckCode();
        }
    }

    @Override
    public void onStop() {
        // Re-enabling the code button also sets stopCountdown, so any tick still queued stops when
        // the fragment is no longer visible.
        setCheckCodeEnabled(true);
        super.onStop();
    }

    /**
     * Sends the bind request after checking the same inputs as CheckPhone. It is reached by
     * confirming the prompt, or directly from CheckPhone when the number has no account.
     */
    private void BindPhone() {
        String mPhone = edit_phone.getText().toString();
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtil.makeText(getActivity(), "手机号不能为空", false);

        } else if (mPhone.length() != 11) {
            ToastUtil.makeText(getActivity(), "错误的手机号码", false);

        } else {
            final String vcode = et_check_code.getText().toString();
            if (TextUtils.isEmpty(vcode)) {
                ToastUtil.makeText(getActivity(), "校验码不能为空", false);
            } else {
                showWaitingFragment("正在提交...");
                GameCatSDKListener listener = new GameCatSDKListener() {
                    @Override
                    public void onSuccess(JSONObject message) {
                        // Skips all UI work when the activity is gone by the time the response
                        // arrives.
                        if (isAvailableActivity()) {
                            closeWaitingFragment();
                            try {
                                String code = message.getString("code");
                                // Both "000" and "400515" count as success: each logs event "3"
                                // and finishes the activity.
                                if (code.equals("000")) {
                                    MtaCollect.getInstance().catEvent("3");
                                    getActivity().finish();
                                } else if (code.equals("400515")) {
                                    MtaCollect.getInstance().catEvent("3");
                                    getActivity().finish();
                                } else {
                                    String msg = message.getString("message");
                                    // Falls back to a default message when the server sends an
                                    // empty one.
                                    if (TextUtils.isEmpty(msg)) {
                                        msg = "提交失败";
                                    }
                                    ToastUtil.makeText(getActivity(), msg, false);
                                }

                            } catch (Exception e) {
                                ToastUtil.makeText(getActivity(), "接口数据格式不正确", false);
                            }
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (isAvailableActivity()) {
                            closeWaitingFragment();
                            ToastUtil.makeText(getActivity(), message, false);
                        }
                    }
                };
                GameCatApi.forceBindMobile(vcode, mPhone, listener, "BindPhoneFragment");
            }
        }
    }

    /**
     * Requires the code field as well as the phone, although only the phone is sent here, so a
     * follow-on BindPhone call can submit both.
     */
    private void CheckPhone() {
        String mPhone = edit_phone.getText().toString();
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtil.makeText(getActivity(), "手机号不能为空", false);

        } else if (mPhone.length() != 11) {
            ToastUtil.makeText(getActivity(), "错误的手机号码", false);

        } else {
            final String vcode = et_check_code.getText().toString();
            if (TextUtils.isEmpty(vcode)) {
                ToastUtil.makeText(getActivity(), "校验码不能为空", false);
            } else {
                showWaitingFragment("正在提交...");
                GameCatSDKListener mCheckListener = new GameCatSDKListener() {
                    @Override
                    public void onSuccess(JSONObject message) {
                        try {
                            String code = message.getString("code");
                            if (code.equals("000")) {
                                // The payload in "data" is AES-encrypted with the key from Config,
                                // and it decrypts to a JSON object that is parsed into a string
                                // map.
                                String data = message.getString("data");
                                String content = AESUtil.decryptAES(data, Config.getAESKey());
                                @SuppressWarnings("unchecked")
                                HashMap<String, String> info = JSON.parseObject(content, HashMap.class);
                                String account = info.get("account");
                                // No account in the response means the number is free, so
                                // BindPhone runs straight away; it shows its own waiting fragment
                                // and sends the forced bind.
                                if (TextUtils.isEmpty(account)) {
                                    BindPhone();
                                } else {
                                    if (isAvailableActivity()) {
                                        closeWaitingFragment();
                                        // Prompt mode hides the fields and the main button and
                                        // leaves the two prompt buttons, change phone and
                                        // continue, as the only way forward.
                                        initUI(true);
                                        String msg = "当前手机号码已绑定喵\n号'" + account + "'，是否继续？";
                                        tv_have_band_tip.setText(msg);
                                    }
                                }
                            } else {
                                if (isAvailableActivity()) {
                                    closeWaitingFragment();
                                    String msg = message.getString("message");
                                    ToastUtil.makeText(getActivity(), msg, false);
                                }
                            }

                        } catch (Exception e) {
                            if (isAvailableActivity()) {
                                closeWaitingFragment();
                                ToastUtil.makeText(getActivity(), "接口数据格式不正确", false);
                            }
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        if (isAvailableActivity()) {
                            closeWaitingFragment();
                            ToastUtil.makeText(getActivity(), message, false);
                        }
                    }
                };
                GameCatApi.getBindInfoWithMobile(mPhone, mCheckListener, "BindPhoneFragment");
            }
        }
    }

    /**
     * Needs only a valid phone number, not a code.
     */
    private void handleGetCheckCode() {
        String mPhone = edit_phone.getText().toString();
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtil.makeText(getActivity(), "手机号不能为空", false);

        } else if (mPhone.length() != 11) {
            ToastUtil.makeText(getActivity(), "错误的手机号码", false);

        } else {
            showWaitingFragment("正在提交...");
            // Requests the SMS code with type "4". The button is disabled and the countdown
            // started right after the request is issued, without waiting for a reply.
            GameCatApi.getVerificationCode("4", mPhone, new GameCatSDKListener() {
                @Override
                public void onSuccess(JSONObject message) {
                    try {
                        if (isAvailableActivity()) {
                            closeWaitingFragment();
                            switch (message.getString("code")) {
                                // On success the countdown keeps running, and the button
                                // re-enables itself when it reaches zero.
                                case "000":
                                    break;
                                // Each known failure code writes its own inline error and
                                // re-enables the button, and re-enabling also stops the countdown.
                                case "2302":
                                    tv_check_code_wroing.setText("*获取失败，已超获取次数");
                                    tv_check_code_wroing.setVisibility(View.VISIBLE);
                                    setCheckCodeEnabled(true);
                                    break;
                                case "2303":
                                    tv_check_code_wroing.setText("*获取失败，手机已注册");
                                    tv_check_code_wroing.setVisibility(View.VISIBLE);
                                    setCheckCodeEnabled(true);
                                    break;
                                // Any other code shows the server's message as a toast.
                                default:
                                    ToastUtil.makeText(getActivity(), message.getString("message"), false);
                                    setCheckCodeEnabled(true);
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        if (isAvailableActivity()) {
                            closeWaitingFragment();
                            ToastUtil.makeText(getActivity(), "数据格式有误", false);
                            setCheckCodeEnabled(true);
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail(String message) {
                    if (isAvailableActivity()) {
                        closeWaitingFragment();
                        ToastUtil.makeText(getActivity(), "网络有误", false);
                        setCheckCodeEnabled(true);
                    }
                }
            }, "BindPhoneFragment");
            // Disabling clears stopCountdown, so the countdown started next can run.
            setCheckCodeEnabled(false);
            // Countdown(50): after 1 s the button shows "50s", then "49s", and so on down to "1s";
            // the tick after that, about 51 s from the tap, calls setCheckCodeEnabled(true).
            Countdown(50);
        }
    }

    /**
     * The "enabled" state sets the button to a re-request label and raises stopCountdown; the
     * disabled state clears the flag and leaves the text to the countdown.
     */
    private void setCheckCodeEnabled(boolean enabled) {
        if (enabled) {
            stopCountdown = true;
            tv_check_code.setEnabled(true);
            tv_check_code.setText("重新获取");
        } else {
            stopCountdown = false;
            tv_check_code.setEnabled(false);
            tv_check_code.setFocusable(true);
        }
    }

    /**
     * Each tick is posted on the button's own view with a one-second delay and schedules the next
     * tick with icount reduced by one, instead of looping.
     */
    private void Countdown(final int icount) {
        tv_check_code.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Once the flag is raised, the tick does nothing and posts no further tick.
                if (!stopCountdown) {
                    if (icount > 0) {
                        tv_check_code.setText(icount + "s");
                        Countdown(icount - 1);
                    } else {
                        setCheckCodeEnabled(true);
                    }
                }

            }
        }, 1000);
    }

    @Override
    public boolean BackPressed() {
        // Back leaves the whole SDK flow through GCSDK.exit with GCManager's activity, and
        // returning true reports the press as handled.
        GCSDK.exit(GCManager.getInstance().getActivity());
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hands this fragment to the current UserActivity as its IFragment via setFragmentFun, and
        // does nothing when no UserActivity is registered.
        UserActivity userActivity = UserActivityManager.getInstance().getmUserActivity();
        if (userActivity != null) {
            userActivity.setFragmentFun(this);
        }
    }

    @Override
    public void onDetach() {
        // Clears the registration made in onAttach before detaching.
        UserActivity userActivity = UserActivityManager.getInstance().getmUserActivity();
        if (userActivity != null) {
            userActivity.setFragmentFun(null);
        }
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // Destroying this fragment finishes the host activity as well, unless a page opened in its
        // place removed it or the activity is only being recreated.
        super.onDestroy();
        if (!isRemoving() && !getActivity().isChangingConfigurations()) {
            getActivity().finish();
        }
    }

}
