/*
 * Test screen with a single button that starts the fixed-data payment request in TestToSwiftPass
 * when tapped.
 */
package com.telvetix.sdk.app.pay.fragment;

import android.view.View;

import app.telvetix.sdk.gclogiclibrary.R;

import com.telvetix.sdk.app.pay.payway.TestToSwiftPass;
import com.telvetix.sdk.lib.common.base.BaseFragment;

public class TestSwiftPassFragmet extends BaseFragment  {

    @Override
    public void init(View contentView) {
        // Registers the fragment itself as the click handler, so taps on this button reach onClick
        // below.
        contentView.findViewById(R.id.test_pay_wx).setOnClickListener(this);
    }

    @Override
    public int getLocalLayoutId() {
        return R.layout.test_pay_layout;
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, then the button id is checked.
        super.onClick(v);
        if (v.getId() == R.id.test_pay_wx) {
            TestToSwiftPass.toPay(mContext);
        }

    }

}
