/*
 * Relays login results to game listeners kept in a static list, so registrations are shared across
 * the whole process. On success it first resets the analytics user id and tracking state, then
 * sends each listener the openId wrapped as JSON. On failure it passes the raw message.
 */
package com.telvetix.sdk.lib.common.common.callback;

import com.talvadex.sdk.ILoginListener;
import com.ss.android.common.applog.TeaAgent;
import com.telvetix.sdk.app.uitl.TrackingUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录回调工具类
 */
public class SDKLoginCallBackUtil {

    private static SDKLoginCallBackUtil util = new SDKLoginCallBackUtil();

    private static List<ILoginListener> listeners = new ArrayList<>();

    public static SDKLoginCallBackUtil getInstance() {
        return util;
    }

    /**
     * 登录成功
     */
    public void onSuccess(String openId) {
        // Error is caught as well as Exception, so a failure inside the analytics calls still lets
        // the listeners below be notified.
        try {
            //清空数据
            TeaAgent.setUserUniqueID(null);
            //重新设置数据
            TeaAgent.setUserUniqueID(openId);
            TrackingUtil.getInstance().setLoginSuccessBusiness(openId);
        }catch (Exception e) {
            e.printStackTrace();
        }catch (Error error) {
            error.printStackTrace();
        }
        JSONObject callBackData = new JSONObject();
        try {
            // For openId "u1" listeners get {"openId":"u1"}; a null openId removes the key, giving
            // {}.
            callBackData.put("openId",openId);
            for (int i = 0; i < listeners.size(); i++) {
                listeners.get(i).onSuccess(callBackData.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void addLisener(ILoginListener loginListener) {
        // Duplicates are rejected by equals, so a listener added twice is still called once per
        // event.
        if (!listeners.contains(loginListener)) {
            listeners.add(loginListener);
        }
    }

    public void removeLisener(ILoginListener loginListener) {
        if (listeners.contains(loginListener)) {
            listeners.remove(loginListener);
        }
    }

    public void clear() {
        listeners.clear();
    }

    /**
     * 登录失败
     */
    public void onFail(String message) {
        JSONObject object = new JSONObject();
        try {
            object.put("message", message);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onFail(String.valueOf(message));
        }
    }
}
