/*
 * Shows the exit confirmation layout that ThemeUtil picks and handles its two click targets. The
 * cancel area just closes the page. The logout button asks AppManager to exit the app and then
 * closes the page.
 */
package com.telvetix.sdk.app.exit.fragment;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import app.telvetix.sdk.gclogiclibrary.R;

import com.telvetix.sdk.app.uitl.ThemeUtil;
import com.telvetix.sdk.lib.common.base.AppManager;
import com.telvetix.sdk.lib.common.base.BaseFragment;

public class ExitFragment extends BaseFragment {

	private Handler handler = new Handler();
	private ImageView img_cancel_logout;

	public static ExitFragment getInstance(){
		return new ExitFragment();
	}
	@Override
	public void init(View view) {
		// The themed layout must provide all three ids used here; a missing one makes findViewById
		// return null and init throw.
		view.findViewById(R.id.id_rl_cancel_logout).setOnClickListener(this);
		view.findViewById(R.id.btn_logout).setOnClickListener(this);
		img_cancel_logout= (ImageView) view.findViewById(R.id.img_cancel_logout);
		ThemeUtil.setThemeColor(img_cancel_logout);
	}

	@Override
	public int getLocalLayoutId() {
		return ThemeUtil.getExitLayoutId();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.id_rl_cancel_logout) {
			finishPage();
		} else if (id == R.id.btn_logout) {

			try {
				AppManager.getAppManager().AppExit();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {

				// This is in finally so the page closes even when AppExit throws.
				finishPage();
			}
		}
	}
}
