/*
 * Turns three broadcast actions into floating-window changes through the FloatWindowManager
 * singleton: load a URL into the display panel and show it, show the panel, or dismiss it and show
 * the MiaoPersenter instead. Each step looks the presenter up again by class rather than keeping a
 * reference. An intent with no action is ignored, and any exception is printed so none escapes
 * onReceive.
 */
package com.telvetix.sdk.app.floatwindow.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telvetix.sdk.app.floatwindow.manager.FloatWindowManager;
import com.telvetix.sdk.app.floatwindow.miaoview.MiaoPersenter;
import com.telvetix.sdk.app.floatwindow.personal.DisplayPersenter;
import com.telvetix.sdk.lib.common.common.util.StringUtils;

/**
 * 全局浮窗广播接收器
 */

public class FloatWindowReceiver extends BroadcastReceiver {

	public static final String ACTION_OPEN_URL="com.hodogame.gc.action.open.url";

	public static final String ACTION_SHOW="com.hodogame.gc.action.show";

	public static final String ACTION_HIDE="com.hodogame.gc.action.hide";
	@Override
	public void onReceive(Context context, Intent intent) {

		try{
			String action=intent.getAction();
			if(action==null) return;
			// An action other than these three matches no case and does nothing.
			switch (action){
				case ACTION_OPEN_URL://根据URL打开h5页面

					String url = intent.getStringExtra("url");

					// A missing or invalid URL is dropped silently. Otherwise the page is loaded
					// before the panel is shown and animated.
					if(StringUtils.isValidUrl(url)){
						FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).getView().loadUrl(url);
						FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).show();
						FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).getView().openAnimation();
					}

					break;

				case ACTION_SHOW://显示全局浮窗

					FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).show();
					FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).getView().openAnimation();
					break;

				case ACTION_HIDE://隐藏全局浮窗，悬浮球回来

					FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).dismiss();
					FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).show();
					break;

			}
		}catch (Exception e){

			e.printStackTrace();
		}

	}
}
