/*
 * Logout confirmation view whose two click targets either shut the SDK down or just close the
 * hosting activity. Confirming runs the tracking exit, the app-wide exit and the service stop in
 * one try block, then finishes the activity and notifies the game's init listener even if a
 * shutdown step threw.
 */
package com.telvetix.sdk.app.logout.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import app.telvetix.sdk.gclogiclibrary.R;

import com.talvadex.sdk.GCInitListener;
import com.talvadex.sdk.GCManager;
import com.telvetix.sdk.app.uitl.ThemeUtil;
import com.telvetix.sdk.app.uitl.TrackingUtil;
import com.telvetix.sdk.lib.common.base.AppManager;
import com.telvetix.sdk.lib.common.base.BaseFragment;
import com.telvetix.sdk.lib.common.manager.GcAgentManager;

public class LogoutFragment extends BaseFragment {

    private Handler handler = new Handler();
    private ImageView img_cancel_logout;

    /**
     * Returns a new fragment on each call; no instance is cached.
     */
    public static LogoutFragment getInstance() {
        return new LogoutFragment();
    }

    @Override
    public void init(View view) {
        view.findViewById(R.id.id_rl_cancel_logout).setOnClickListener(this);
        view.findViewById(R.id.btn_logout).setOnClickListener(this);
        img_cancel_logout = (ImageView) view.findViewById(R.id.img_cancel_logout);
        ThemeUtil.setThemeColor(img_cancel_logout);
    }

    @Override
    public int getLocalLayoutId() {
        return R.layout.game_cat_logout_fragment_layout;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_logout) {
            // An exception in any step skips the remaining steps of this block but not the finally
            // block.
            try {
                TrackingUtil.getInstance().exitSdk();
                AppManager.getAppManager().AppExit();
                GcAgentManager.getInstance().stopService(GCManager.getInstance().getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (isAvailableActivity()) {
                    getActivity().finish();
                }
                // The listener may be unset, so onExit is called only when one is registered.
                GCInitListener initListener = GCManager.getInstance().getInitListener();
                if (null != initListener) {
                    initListener.onExit();
                }
            }
        } else if (id == R.id.id_rl_cancel_logout) {
            // Cancelling just closes the screen without touching any SDK state.
            if (isAvailableActivity()) {
                getActivity().finish();
            }
        }
    }
}
