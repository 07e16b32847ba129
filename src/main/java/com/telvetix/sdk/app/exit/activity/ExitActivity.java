/*
 * Hosts the exit confirmation fragment and consumes the hardware back key, so the back key cannot
 * dismiss this screen; the fragment's buttons close it.
 */
package com.telvetix.sdk.app.exit.activity;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.telvetix.sdk.app.exit.fragment.ExitFragment;
import com.telvetix.sdk.lib.common.base.BaseActivity;

public class ExitActivity extends BaseActivity {

	@Override
	public Fragment getFragment() {
		return ExitFragment.getInstance();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
