/*
 * Starts the device identifier SDK and turns its outcome into status strings for a listener the
 * caller supplies. getDeviceIds runs the SDK init with this object as the callback, maps the
 * returned code to a label and logs the raw code. The SDK reports through OnSupport, either during
 * the call or later, and OnSupport forwards the identifier or a failure to the listener.
 */
package com.telvetix.sdk.lib.common.base;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OaidInitHelper implements IIdentifierListener {
    private AppIdsUpdater _listener;

    /**
     * Label returned when the init code matches none of the known error codes.
     */
    static final String STATUS_SUCCESS = "init_successful";

    public OaidInitHelper(AppIdsUpdater lister) {
        _listener = lister;
    }

    public String getDeviceIds(Context cxt) {
        int errCode = CallFromReflect(cxt);
        String result = STATUS_SUCCESS;
        if (errCode == 1008612)//不支持的设备
        {
            result = "DEVICE_NOSUPPORT";
        }
        else if (errCode == 1008613)//加载配置文件出错
        {
            result = "LOAD_CONFIGFILE";
        }
        else if (errCode == 1008611)//不支持的设备厂商
        {
            result = "MANUFACTURER_NOSUPPORT";
        }
        else if (errCode == 1008614)//获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程
        {
            result = "RESULT_DELAY";
        }
        else if (errCode == 1008615)//反射调用出错
        {
            result = "HELPER_CALL_ERROR";
        }
        try {
            Log.d(getClass().getSimpleName(), "return value: " + String.valueOf(errCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        // A missing supplier reports only a failure and no identifier.
        if (_supplier == null) {
            if (_listener != null) {
                _listener.onFail("oaid_is_null");
            }
            return;
        }
        String oaid = _supplier.getOAID();

        if (_listener != null) {
            if(isSupport) {
                _listener.onOaidReady(oaid);
            } else {
                _listener.onFail("devices_is_not_support");
                _listener.onOaidReady(oaid);
            }
        }
    }

    public interface AppIdsUpdater {

        // 获取到oaid
        void onOaidReady(String oaid);
        void onFail(String errMsg);
    }
}
