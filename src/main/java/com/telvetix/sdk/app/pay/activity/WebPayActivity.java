/*
 * Hosts WebPayFragment for one payment and turns its outcome into pay callbacks keyed by the
 * listener tag from the launching intent's SDKParams. A local "sdk_login_failure" broadcast,
 * registered in onCreate and removed in onDestroy, closes the page. Results from external payment
 * screens arrive in onActivityResult: request code 9999 is handed to the fragment, and others are
 * read from a "resultCode" extra. The back key is consumed, so it does not close the page.
 */
package com.telvetix.sdk.app.pay.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;

import app.telvetix.sdk.gclogiclibrary.R;

import com.talvadex.sdk.SDKParams;
import com.telvetix.sdk.app.pay.fragment.WebPayFragment;
import com.telvetix.sdk.lib.common.base.BaseActivity;
import com.telvetix.sdk.lib.common.common.callback.SDKPayCallBackUtil;

public class WebPayActivity extends BaseActivity {

	private SDKParams payParams;
	private String mListenerTag;
	private WebPayFragment webPayFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerLogout(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			payParams = (SDKParams) intent.getSerializableExtra("sdk_extra_data");
			if (payParams != null) {
				// mListenerTag stays null when the intent or its params are missing; a params
				// object without a tag gives "".
				mListenerTag = (String) payParams.get("listenerTag", "");
			}
		}
	}



	@Override
	public Fragment getFragment() {

		// Passes payParams, so initData must fill it first; otherwise the fragment receives null
		// params.
		webPayFragment = WebPayFragment.getInstance(payParams);
		return webPayFragment;
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each destroy reports failure for this tag to the pay callback, then removes the logout
		// receiver.
		SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
		unregisterListener(this);
	}


	public void unregisterListener(Activity activity) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
		if (logoutBroadcastReceiver != null) {
			localBroadcastManager.unregisterReceiver(logoutBroadcastReceiver);
		}
	}

	private LogoutBroadcastReceiver logoutBroadcastReceiver;

	private void registerLogout(Activity activity) {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(activity);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("sdk_login_failure");
		// Keeps one receiver instance, so unregisterListener removes the same object that was
		// registered.
		if (logoutBroadcastReceiver == null) {
			logoutBroadcastReceiver = new LogoutBroadcastReceiver();
		}
		localBroadcastManager.registerReceiver(logoutBroadcastReceiver, intentFilter);
	}

	class LogoutBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;

		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These results go to the fragment, which forwards them to ToMyCardPay.
		if (requestCode == 9999) {
			webPayFragment.onActivityResult(requestCode,resultCode,data);
		} else {
			// With no data intent, nothing is reported and the page stays open.
			if (data != null) {
				Bundle dataBude = data.getExtras();
				String resultCodePay = dataBude != null ? dataBude.getString("resultCode") : null;
				// The match ignores case, so "SUCCESS" also counts and reports success with an
				// empty string and 0.0. Any other value, or none, reports failure. Both paths
				// close the page.
				if (!TextUtils.isEmpty(resultCodePay) && resultCodePay.equalsIgnoreCase("success")) {
					SDKPayCallBackUtil.getInstance().onSuccess(mListenerTag, "", 0.0);
					finish();
				} else {
					SDKPayCallBackUtil.getInstance().onFail(mListenerTag);
					finish();
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getLayoutId(String name) {
		return R.layout.gamecat_pay_activity;
	}
}
