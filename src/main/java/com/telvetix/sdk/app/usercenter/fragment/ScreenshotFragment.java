/*
 * Shows the account and password of a just-created account on a card that can be saved as an
 * image, and then continues to the auto-login dialog. getInstance packs the values into arguments.
 * init reads them back and picks the texts and icon from the brand setting and register type. Save
 * renders the root layout to an image file when write permission is held and requests storage
 * permission otherwise. Cancel, the close icon, the back key, a completed save and a failed save
 * all go through close, which opens AutoLoginDialogFragment for the stored User and removes this
 * fragment.
 */
package com.telvetix.sdk.app.usercenter.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.telvetix.sdk.gclogiclibrary.R;

import com.talvadex.sdk.GCManager;
import com.telvetix.sdk.app.permission.PermissionUtil;
import com.telvetix.sdk.app.uitl.ThemeUtil;
import com.telvetix.sdk.app.usercenter.activity.UserActivity;
import com.telvetix.sdk.app.usercenter.activity.UserActivityManager;
import com.telvetix.sdk.lib.common.base.BaseFragment;
import com.telvetix.sdk.lib.common.base.IActivity;
import com.telvetix.sdk.lib.common.common.util.FragmentManagerUtil;
import com.telvetix.sdk.lib.common.common.util.SdkUtl;
import com.telvetix.sdk.lib.common.common.util.ServerResourceManager;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏猫截图form
 */
public class ScreenshotFragment extends BaseFragment implements IActivity.IFragment {
    /**
     * Argument keys shared by getInstance, which writes them, and init, which reads them back.
     */
    private static final String REGISTRE_ACCOUNT = "REGISTRE_ACCOUNT";
    private static final String REGISTRE_PASSWORD = "REGISTRE_PASSWORD";
    private static final String REGISTRE_TYPE = "REGISTRE_TYPE";
    private static final String REGISTRE_USER_INFO = "REGISTRE_USER_INFO";

    private TextView id_tv_account;//账号
    private TextView id_tv_pwd;//密码
    private ImageView id_img_icon;//图标
    private ImageView id_btn_save;//保存
    private Button id_btn_cancel;//取消
    private TextView id_tv_tips;
    private View mBtnClose;
    private Bitmap iconBitmap;

    //根布局,保存当前界面为图片
    private View mRootView;
    /**
     * Filled from the arguments in init; close passes mUser on to AutoLoginDialogFragment.
     */
    private String account;
    private String password;
    private int registerType;
    private User mUser;

    /**
     * registerType 0: 新建快速注册账号
     */
    public static ScreenshotFragment getInstance(String account, String password, int registerType, User userInfo) {
        // Values go into the argument Bundle so they are restored when the system re-creates the
        // fragment; the User is stored as a Serializable.
        ScreenshotFragment fragment = new ScreenshotFragment();
        Bundle bundle = new Bundle();
        bundle.putString(REGISTRE_ACCOUNT, account);
        bundle.putString(REGISTRE_PASSWORD, password);
        bundle.putSerializable(REGISTRE_USER_INFO, userInfo);
        bundle.putInt(REGISTRE_TYPE, registerType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void init(View rootView) {
        mRootView = rootView.findViewById(R.id.id_rl_rootview);
        id_tv_account = (TextView) rootView.findViewById(R.id.id_tv_account);
        id_tv_pwd = (TextView) rootView.findViewById(R.id.id_tv_pwd);
        id_img_icon = (ImageView) rootView.findViewById(R.id.id_img_icon);
        id_btn_save = (ImageView) rootView.findViewById(R.id.id_btn_save);
        ThemeUtil.setThemeColor(id_btn_save);
        id_btn_cancel = (Button) rootView.findViewById(R.id.id_btn_cancel);
        id_tv_tips = (TextView) rootView.findViewById(R.id.id_tv_tips);
        id_btn_save.setOnClickListener(this);
        id_btn_cancel.setOnClickListener(this);
        mBtnClose = rootView.findViewById(R.id.iv_btn_close);
        // The close icon is optional in the layout, so its listener is only attached when the view
        // exists.
        if (mBtnClose != null) {
            mBtnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(ScreenshotFragment.this);
                }
            });
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            mUser = (User) bundle.getSerializable(REGISTRE_USER_INFO);
            account = bundle.getString(REGISTRE_ACCOUNT);
            password = bundle.getString(REGISTRE_PASSWORD);
            // Defaults to 0, the quick-registration type, when the key is absent.
            registerType = bundle.getInt(REGISTRE_TYPE, 0);
        }

        // Example: brand CAT with registerType 0 shows the miao_account label and tips with the
        // bundled icon; other brands load the icon from the server resource manager and fall back
        // to a bundled default when it is null or recycled.
        if (Config.getGameCatBranch() == Config.GAME_CAT_BRAND_CAT) {
            if (registerType == 0) {
                id_tv_account.setText(getString(R.string.miao_account) + account);
                id_tv_tips.setText(R.string.miao_account_tips1);
            } else {
                id_tv_account.setText(getString(R.string.username_account) + account);
                id_tv_tips.setText(R.string.username_account_tips1);
            }
            id_img_icon.setImageResource(R.drawable.game_cat_float_window_cat_activated);
        } else {
            if (registerType == 0) {
                id_tv_account.setText(getString(R.string.platform_account) + account);
                id_tv_tips.setText(R.string.platform_account_tips1);
            } else {
                id_tv_account.setText(getString(R.string.user_account) + account);
                id_tv_tips.setText(R.string.username_account_tips1);
            }
            iconBitmap = ServerResourceManager.getInstance().loadBitmaps(Config.getOldBrandIcon(), true);
            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                id_img_icon.setImageBitmap(iconBitmap);
            } else {
                id_img_icon.setImageResource(R.drawable.game_cat_float_window_cat_activated_default);
            }
        }

        id_tv_pwd.setText(getString(R.string.psw_1) + password);
    }

    /**
     * 返回当前 Fragment 的布局文件
     * 在此方法中可以根据 Theme 的不同来返回不同的布局文件
     *
     * @return 当前Fragment的布局文件
     */
    @Override
    public int getLocalLayoutId() {
        return ThemeUtil.getScreenshotLayoutId();
    }

    private void screenShot() {
        try {
            // With write permission, the root layout is saved as an image and the flow continues;
            // without it, storage permissions are requested and the fragment stays open so Save
            // can be pressed again.
            if (PermissionUtil.hasWritePermission(GCManager.getInstance().getActivity())) {
                SdkUtl.saveViewToImageFile(mRootView, getActivity());
                close(ScreenshotFragment.this);
            } else {
                List<String> permissions = new ArrayList<>();
                permissions.add(android.Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                PermissionUtil.applyPermission(getActivity(), permissions, getString(R.string.permission_form_save_tips1), false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed save still moves on to the auto-login dialog instead of leaving the user on
            // this card.
            close(ScreenshotFragment.this);
        }
    }

    @Override
    public void close(Fragment fragment) {
        super.close(fragment);
        // Every exit path calls this, so the auto-login dialog for the user from getInstance is
        // always opened before this fragment is removed.
        FragmentManagerUtil.getInstance().openFragment(getActivity(), AutoLoginDialogFragment.getInstance(AutoLoginDialogFragment.PAGE_TYPE_USER, null, mUser));
        FragmentManagerUtil.getInstance().closeFragment(getActivity(), fragment, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        UserActivity mUserActivity = UserActivityManager.getInstance().getmUserActivity();
        if (mUserActivity != null) {
            // Registers this fragment with the current UserActivity so the activity can route back
            // presses to BackPressed.
            mUserActivity.setFragmentFun(this);
        }
    }

    @Override
    public boolean BackPressed() {
        // Back continues to the auto-login dialog in the same way as Cancel.
        close(ScreenshotFragment.this);
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.id_btn_cancel:
                close(ScreenshotFragment.this);
                break;
            case R.id.id_btn_save:
                screenShot();
                break;
        }
    }
}
