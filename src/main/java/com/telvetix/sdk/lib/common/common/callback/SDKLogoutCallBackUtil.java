/*
 * Ends the current session by blanking the stored token, removing both floating windows and
 * clearing the analytics user id. It then either tells the game through its init listener or
 * reopens the login screen.
 */
package com.telvetix.sdk.lib.common.common.callback;

import com.talvadex.sdk.GCManager;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.ss.android.common.applog.TeaAgent;
import com.telvetix.sdk.app.floatwindow.manager.FloatWindowManager;
import com.telvetix.sdk.app.floatwindow.miaoview.MiaoPersenter;
import com.telvetix.sdk.app.floatwindow.personal.DisplayPersenter;

/**
 * 登出账号回调工具类
 */
public class SDKLogoutCallBackUtil {

    public static void cancelLogin(boolean isNotifyCP) {
        //清除数据
        AppCacheSharedPreferences.putCacheString("GameCatToken", "");
        //销毁悬浮窗
        FloatWindowManager.getInstance().destroy(MiaoPersenter.class);
        FloatWindowManager.getInstance().destroy(DisplayPersenter.class);

        try {
            TeaAgent.setUserUniqueID(null);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }

        // If isNotifyCP is true but there is no init listener, nothing is notified and the login
        // listeners stay registered.
        if (isNotifyCP) {
            //通知CP
            if (GCManager.getInstance().getInitListener() != null) {
                // Listeners are cleared before onLogout, so any listener the game registers inside
                // onLogout is kept.
                SDKLoginCallBackUtil.getInstance().clear();
                GCManager.getInstance().getInitListener().onLogout();
            }
        } else {
            //重新弹出登录界面
            GCManager.getInstance().login(GCManager.getInstance().getActivity());
        }
    }
}
