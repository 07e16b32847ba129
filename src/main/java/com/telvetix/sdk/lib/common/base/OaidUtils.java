/*
 * Holds the single process-wide identifier record and fills it through OaidInitHelper. init resets
 * the status to success, runs the helper, and stores the helper's label unless a callback has
 * already written a failure. getOaid and getOaidBeanJson read the record at any time, including
 * before init finishes.
 */
package com.telvetix.sdk.lib.common.base;

import android.content.Context;
import android.text.TextUtils;

import com.telvetix.sdk.lib.common.model.OaidBean;

import org.json.JSONException;
import org.json.JSONObject;

public class OaidUtils {
    private static OaidBean mOaidBean = new OaidBean();

    public static String getOaid() {
        return mOaidBean.getOaid();
    }

    public static String getOaidBeanJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("oaid", mOaidBean.getOaid());
            json.put("initStatus", mOaidBean.getInitStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    public static void init(Context context) {
        try {
            OaidInitHelper oaidInitHelper = new OaidInitHelper(new OaidInitHelper.AppIdsUpdater() {
                @Override
                public void onFail(String errMsg) {
                    // Only the first failure after the reset is kept, and any failure that arrives
                    // after a non-success label was stored is ignored.
                    if (OaidInitHelper.STATUS_SUCCESS.equalsIgnoreCase(mOaidBean.getInitStatus())) {
                        mOaidBean.setInitStatus(errMsg);
                    }
                }
                @Override
                public void onOaidReady(String oaid) {
                    // A non-empty id always replaces the stored one, but an empty id is stored
                    // only when nothing non-empty is there, so a good id is never wiped.
                    if (!TextUtils.isEmpty(oaid) || TextUtils.isEmpty(mOaidBean.getOaid())) {
                        mOaidBean.setOaid(oaid);
                    }
                }
            });
            mOaidBean.setInitStatus(OaidInitHelper.STATUS_SUCCESS);
            String initStatus = oaidInitHelper.getDeviceIds(context);
            // A failure that the callback reported during the call stays.
            if (OaidInitHelper.STATUS_SUCCESS.equalsIgnoreCase(mOaidBean.getInitStatus())) {
                mOaidBean.setInitStatus(initStatus);
            }
        } catch (Exception e) {
            mOaidBean.setInitStatus("INIT_FAIL_IN_GC");
            e.printStackTrace();
        }
    }
}
