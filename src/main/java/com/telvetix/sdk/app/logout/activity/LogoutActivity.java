/*
 * Hosts the logout fragment supplied through getFragment and blocks the hardware back key.
 */
package com.telvetix.sdk.app.logout.activity;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.telvetix.sdk.app.logout.fragment.LogoutFragment;
import com.telvetix.sdk.lib.common.base.BaseActivity;

public class LogoutActivity extends BaseActivity {

    @Override
    public Fragment getFragment() {
        return LogoutFragment.getInstance();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so only the fragment's buttons can close this
        // screen; other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
