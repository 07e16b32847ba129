package com.telvetix.sdk.lib.common.network;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.talvadex.utils.AppCacheSharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * Device codes sent at SDK init, and the device id (equid) that the server gives back. Codes 1
 * and 3 are random ids kept where a reinstall leaves them (system settings, shared storage); code
 * 2 is the hardware fingerprint of PhysicsInfo.
 */
public class AppConfig {

    private static final String DEVICE_CODE_KEY = "gc_device_code";

    private static final String EQUID_KEY = "GAME_CAT_EQUID";

    private static AppConfig appConfig;

    private final Context context;

    private AppConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppConfig getAppConfig(Activity activity) {
        if (appConfig == null) {
            synchronized (AppConfig.class) {
                if (appConfig == null) {
                    appConfig = new AppConfig(activity);
                }
            }
        }
        return appConfig;
    }

    /**
     * Kept in the system settings; needs WRITE_SETTINGS. "" when it can't be stored.
     */
    public String getDeviceCode1(Activity activity) {
        try {
            String code = Settings.System.getString(activity.getContentResolver(), DEVICE_CODE_KEY);
            if (TextUtils.isEmpty(code)) {
                code = newCode();
                if (!Settings.System.putString(activity.getContentResolver(), DEVICE_CODE_KEY, code)) {
                    return "";
                }
            }
            return code;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Hash of the hardware and of the sensor list.
     */
    public String getDeviceCode2() {
        return Long.toHexString(PhysicsInfo.getPhysicsInfo(context))
                + Long.toHexString(PhysicsInfo.getSensorInfo(context));
    }

    /**
     * Kept in a file on shared storage; needs storage write. "" when it can't be stored.
     */
    public String getDeviceCode3() {
        File file = new File(Environment.getExternalStorageDirectory(), ".gamecat/" + DEVICE_CODE_KEY);
        try {
            if (file.length() > 0) {
                byte[] data = new byte[(int) file.length()];
                FileInputStream in = new FileInputStream(file);
                try {
                    int read = in.read(data);
                    return new String(data, 0, Math.max(read, 0), "UTF-8");
                } finally {
                    in.close();
                }
            }
            String code = newCode();
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(code.getBytes("UTF-8"));
            } finally {
                out.close();
            }
            return code;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The device id the server gave at init; it travels with every request (NetworkRequestsUtil.catCookie).
     */
    public void saveEquid(String sid, Activity activity) {
        AppCacheSharedPreferences.putCacheString(EQUID_KEY, sid);
    }

    static String getEquid() {
        return AppCacheSharedPreferences.getCacheString(EQUID_KEY);
    }

    private static String newCode() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
