/*
 * Shows the account-and-password login screen and runs its flow. init binds the views, shows or
 * hides the phone, QQ and register entries from the Config switches, and registers a local
 * receiver so a later switch change re-runs refreshEntries until onDestroyView unregisters it.
 * Pressing login checks the fields and calls GameCatApi.normalLogin. On code "000" it decrypts the
 * data with the AES key from Config into a User, saves it, and hands off through close() to
 * AutoLoginDialogFragment. The arrow opens a popup of saved accounts from AccountTypeDao: a row
 * fills the account field, and its clear icon asks for confirmation before deleting the record.
 */
package com.telvetix.sdk.app.usercenter.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

import com.alibaba.fastjson.JSON;
import com.talvadex.sdk.GameCatSDKListener;
import com.telvetix.sdk.app.uitl.ThemeUtil;
import com.telvetix.sdk.app.usercenter.activity.LoginActivity;
import com.telvetix.sdk.app.usercenter.callback.DeleteDialogListener;
import com.telvetix.sdk.app.usercenter.callback.SelectAccountListener;
import com.telvetix.sdk.lib.common.base.BaseFragment;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.util.AES.AESUtil;
import com.telvetix.sdk.lib.common.common.util.FragmentManagerUtil;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.database.AccountTypeDao;
import com.telvetix.sdk.lib.common.manager.GcAgentManager;
import com.telvetix.sdk.lib.common.model.AccountType;
import com.telvetix.sdk.lib.common.model.GameCatSDKConstant;
import com.telvetix.sdk.lib.common.model.User;
import com.telvetix.sdk.lib.common.network.GameCatApi;

import org.json.JSONObject;

import java.util.List;

/**
 * 账号登录（UserActivity 没有保存的 token 时的主页面）：账号密码登录，登录过的账号下拉选择和删除，
 * 手机登录、QQ 登录、账号注册三个入口（按 Config 的开关显示，开关更新时收到 GAME_CAT_SWITCH_ACTION）。
 */
public class LoginFragment extends BaseFragment implements SelectAccountListener, DeleteDialogListener {

    private EditText mAccountEt;
    private EditText mPasswordEt;
    private TextView mWrongTip;
    /**
     * Anchor for the saved-accounts popup; its width also sets the popup's width.
     */
    private View mLineDown;
    private View mPhoneRegister;
    private View mQQLogin;
    private View mAccountRegister;
    /**
     * Built anew on each showAccounts call and null until the first one, which is why
     * onDestroyView checks it before dismissing.
     */
    private PopupWindow mAccountsWindow;
    /**
     * Replaced together with mAccountsWindow, so deleteAccount always works on the list shown in
     * the current popup.
     */
    private AccountAdapter mAccountAdapter;
    /**
     * Set only in login's success branch and read by close() to build AutoLoginDialogFragment.
     */
    private User mUser;

    /**
     * Re-applies the entry switches whenever a GAME_CAT_SWITCH_ACTION local broadcast arrives
     * while this view exists.
     */
    private final BroadcastReceiver mSwitchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshEntries();
        }
    };

    /**
     * Returns a fresh fragment on every call, not a shared one.
     */
    public static LoginFragment getInstance() {
        return new LoginFragment();
    }

    @Override
    public int getLocalLayoutId() {
        return R.layout.gamecat_login;
    }

    /**
     * The three entry fields must be bound before refreshEntries, because it dereferences them.
     */
    @Override
    public void init(View view) {
        mAccountEt = (EditText) view.findViewById(R.id.id_edit_text_input_phone);
        mPasswordEt = (EditText) view.findViewById(R.id.id_password_edit);
        mWrongTip = (TextView) view.findViewById(R.id.id_text_view_wrong_password);
        mLineDown = view.findViewById(R.id.id_line_down_list_view);
        view.findViewById(R.id.id_image_view_up_arrow).setOnClickListener(this);

        ImageView loginButton = (ImageView) view.findViewById(R.id.id_img_long_btn);
        loginButton.setOnClickListener(this);
        ThemeUtil.setLongBtnState(loginButton, true);
        ((TextView) view.findViewById(R.id.id_tv_long_btn)).setText("登录");

        mPhoneRegister = view.findViewById(R.id.id_rl_view_phone_register);
        mPhoneRegister.setOnClickListener(this);
        mQQLogin = view.findViewById(R.id.id_rl_view_qq_login);
        mQQLogin.setOnClickListener(this);
        mAccountRegister = view.findViewById(R.id.id_rl_view_account_register);
        mAccountRegister.setOnClickListener(this);
        // Applied once here so the entries match the current switches even if no broadcast ever
        // arrives.
        refreshEntries();
        // Registered only after the views exist because onReceive touches them; the same context
        // is used to unregister in onDestroyView.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mSwitchReceiver,
                new IntentFilter("GAME_CAT_SWITCH_ACTION"));
    }

    /**
     * 三个入口按服务端下发的开关显示
     */
    private void refreshEntries() {
        // GONE rather than INVISIBLE, so a hidden entry also gives up its space in the layout.
        mPhoneRegister.setVisibility(Config.getPhoneRegisterSwitch() ? View.VISIBLE : View.GONE);
        mQQLogin.setVisibility(Config.getQQLoginSwitch() ? View.VISIBLE : View.GONE);
        mAccountRegister.setVisibility(Config.getAccountRegisterSwitch() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.id_img_long_btn) {
            login();
        } else if (v.getId() == R.id.id_image_view_up_arrow) {
            showAccounts();
        } else if (v.getId() == R.id.id_rl_view_phone_register) {
            // 手机登录是 LoginActivity 的第 0 页，本页随之关闭（从那里返回时会重新打开登录）
            GcAgentManager.getInstance().startLoginActivity(getActivity(), LoginActivity.class.getName(), GameCatSDKConstant.PAGE_TYPE_MAIN, null);
            finishPage();
        } else if (v.getId() == R.id.id_rl_view_qq_login) {
            FragmentManagerUtil.getInstance().openFragment(mContext, QQLoginFragment.getInstance(), true);
        } else if (v.getId() == R.id.id_rl_view_account_register) {
            FragmentManagerUtil.getInstance().openFragment(mContext, new AccountRegisterFragment(), true);
        }
    }

    /**
     * 账号和密码都填了才发请求；"000" 时保存用户并由 AutoLoginDialogFragment 完成登录，否则显示服务端的提示
     */
    private void login() {
        // The account is trimmed but the password is not, so a password is sent exactly as typed;
        // both empty checks run before any request goes out.
        String account = mAccountEt.getText().toString().trim();
        String password = mPasswordEt.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showTip("请输入账号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showTip("请输入密码");
            return;
        }
        // Hides any earlier tip so a stale error isn't shown while the request is pending.
        mWrongTip.setVisibility(View.GONE);
        showWaitingFragment("登录中...");
        GameCatApi.normalLogin(account, password, new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Closed first on both callbacks, so the waiting fragment never outlives the
                // response.
                closeWaitingFragment();
                try {
                    // getString throws JSONException for a missing key; that, or any exception
                    // from decrypting or parsing, lands in the catch and shows the generic
                    // data-format tip.
                    if (TextUtils.equals("000", jsonObject.getString("code"))) {
                        String data = AESUtil.decryptAES(jsonObject.getString("data"), Config.getAESKey());
                        mUser = JSON.parseObject(data, User.class);
                        // mUser must be set before close(), which passes it to
                        // AutoLoginDialogFragment.
                        UserInfoConfig.saveLocalUserInformation(mUser);
                        close(LoginFragment.this);
                    } else {
                        // The server's message is shown unchanged, for example a wrong-password
                        // text.
                        showTip(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showTip(getString(R.string.data_format_err));
                }
            }

            @Override
            public void onFail(String msg) {
                closeWaitingFragment();
                showTip(msg);
            }
        }, "LoginFragment");
    }

    /**
     * Shared by the empty-field checks, server errors and network failures; the tip stays visible
     * until a new attempt or an account selection hides it.
     */
    private void showTip(String tip) {
        mWrongTip.setText(tip);
        mWrongTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void close(Fragment fragment) {
        super.close(fragment);
        // The next page is opened before this fragment is removed, and it receives PAGE_TYPE_USER
        // together with the user from the login.
        FragmentManagerUtil.getInstance().openFragment(getActivity(), AutoLoginDialogFragment.getInstance(AutoLoginDialogFragment.PAGE_TYPE_USER, null, mUser));
        FragmentManagerUtil.getInstance().closeFragment(getActivity(), fragment, false);
    }

    /**
     * 登录过的账号，在账号输入框下方展开
     */
    private void showAccounts() {
        List<AccountType> accounts = AccountTypeDao.getInstance().getAccountTypes();
        // An empty history shows no popup, so tapping the arrow then does nothing.
        if (accounts.isEmpty()) {
            return;
        }
        View content = LayoutInflater.from(mContext).inflate(R.layout.gamecat_accounts, null);
        ListView listView = (ListView) content.findViewById(R.id.id_list_view_switch_account);
        // The adapter keeps the list it is given, so its remove() edits this same list in place.
        mAccountAdapter = new AccountAdapter(accounts);
        listView.setAdapter(mAccountAdapter);
        // Width follows mLineDown so the list lines up under the input field; the last argument
        // makes the popup focusable.
        mAccountsWindow = new PopupWindow(content, mLineDown.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mAccountsWindow.setOutsideTouchable(true);
        mAccountsWindow.showAsDropDown(mLineDown);
    }

    @Override
    public void selectAccount(AccountType accountType) {
        mAccountEt.setText(accountType.getShowAccount());
        mPasswordEt.setText("");
        mWrongTip.setVisibility(View.GONE);
        mAccountsWindow.dismiss();
    }

    @Override
    public void deleteAccount(AccountType accountType) {
        // The database row is removed by getAccount(), while the adapter removes the object
        // itself. When the last row goes, the popup closes, and the next arrow tap finds an empty
        // list and shows nothing.
        AccountTypeDao.getInstance().deleteAccount(accountType.getAccount());
        mAccountAdapter.remove(accountType);
        if (mAccountAdapter.getCount() == 0) {
            mAccountsWindow.dismiss();
        }
    }

    /**
     * On confirm the dialog is dismissed first and then the deletion runs; cancel only dismisses
     * it.
     */
    private void showDeleteDialog(final AccountType accountType) {
        final Dialog dialog = new Dialog(mContext, R.style.DialogStyle);
        dialog.setContentView(R.layout.gamecat_delete_account_dialog);
        ((TextView) dialog.findViewById(R.id.id_text_view_account_delete))
                .setText("确定删除账号 " + accountType.getShowAccount() + " 的登录记录吗？");
        dialog.findViewById(R.id.id_text_view_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.id_text_view_confirm_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteAccount(accountType);
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering stops later broadcasts from touching views that no longer exist, and
        // dismissing the popup keeps it from staying over the next page.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mSwitchReceiver);
        if (mAccountsWindow != null) {
            mAccountsWindow.dismiss();
        }
    }

    /**
     * Backs the popup list. Each row's body calls selectAccount and its clear icon calls
     * showDeleteDialog for the account bound at that moment.
     */
    private class AccountAdapter extends BaseAdapter {

        private final List<AccountType> mAccounts;

        AccountAdapter(List<AccountType> accounts) {
            mAccounts = accounts;
        }

        void remove(AccountType accountType) {
            mAccounts.remove(accountType);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mAccounts.size();
        }

        @Override
        public Object getItem(int position) {
            return mAccounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift after a removal.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, but all text, icons and listeners are set again below, so
            // a reused row always acts on its current account.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.gamecat_account_item, parent, false);
            }
            final AccountType accountType = mAccounts.get(position);
            ImageView typeIcon = (ImageView) convertView.findViewById(R.id.id_image_view_account_type);
            // A mobile account gets the phone icon and a custom account its own icon; any other
            // type falls back to the register icon.
            if (accountType.getType() == AccountType.TYPE_MOBILE) {
                typeIcon.setImageResource(R.drawable.game_cat_account_mobile);
            } else if (accountType.getType() == AccountType.TYPE_CUSTOM_ACCOUNT) {
                typeIcon.setImageResource(R.drawable.game_cat_custom_account);
            } else {
                typeIcon.setImageResource(R.drawable.game_cat_account_register);
            }
            ((TextView) convertView.findViewById(R.id.id_text_view_account)).setText(accountType.getShowAccount());
            ((TextView) convertView.findViewById(R.id.id_text_view_game_name)).setText(accountType.getGameName());
            convertView.findViewById(R.id.id_layout_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectAccount(accountType);
                }
            });
            convertView.findViewById(R.id.id_image_view_clear_account).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(accountType);
                }
            });
            return convertView;
        }
    }
}
