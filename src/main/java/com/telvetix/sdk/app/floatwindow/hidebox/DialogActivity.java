/*
 * Supplies a new FloatWindowDialog fragment to the base activity through getFragment.
 */
package com.telvetix.sdk.app.floatwindow.hidebox;

import android.support.v4.app.Fragment;

import com.telvetix.sdk.lib.common.base.BaseActivity;

public class DialogActivity extends BaseActivity {
    @Override
    public Fragment getFragment() {
        return FloatWindowDialog.newInstance();
    }
}
