/*
 * Reads channel and last-user values for the SDK from two sources. The package channel comes from
 * HumeSDK and falls back to the Walle reader. The other getters read a properties file named crate
 * under a hidden directory on external storage. That file is read again on every getter call, and
 * a missing file or read error yields an empty string.
 */
package com.telvetix.sdk.lib.common.common.util;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.hume.readapk.HumeSDK;
import com.talvadex.sdk.GCManager;
import com.talvadex.utils.walle.WalleChannelReader;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * 渠道工具类
 *
 */
public class ChannelUtil {

    /**
     * 获取渠道号
     *
     * @return
     */
    public static String getPkgChannleId() {
        String channelID = null;
        try {
            // An exception here, such as from the activity lookup, falls through to the Walle
            // reader, and so does an empty result.
            channelID = HumeSDK.getChannel(GCManager.getInstance().getActivity());
            if (!TextUtils.isEmpty(channelID)) {
                return channelID;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The Walle value is returned without an emptiness check.
        channelID = WalleChannelReader.getChannel();
        return channelID;
    }

    /***
     * 获取渠道号
     * @return
     */
    public static String getChannel() {
        // Returns an empty string rather than null, so neither the log call nor callers get null.
        String channelId = getGameCatChlId();
        if (TextUtils.isEmpty(channelId)) {
            channelId = "";
        }
        Log.e("ChannelId", channelId);
        return channelId;
    }

    private static String getGameCatChlId() {
        Properties gamecatProperties = getCrate();
        if (gamecatProperties != null) {
            return gamecatProperties.getProperty("GameCatChlId", "");
        }
        return "";
    }

    public static String getLastGamecatUserId() {
        Properties gamecatProperties = getCrate();
        if (gamecatProperties != null) {
            return gamecatProperties.getProperty("GameCat_last_userId", "");
        }
        return "";
    }

    public static String getLastGamecatUserToken() {
        Properties gamecatProperties = getCrate();
        if (gamecatProperties != null) {
            return gamecatProperties.getProperty("GameCat_last_userToken", "");
        }
        return "";
    }

    public static String getLastGamecatUserMobile() {
        Properties gamecatProperties = getCrate();
        if (gamecatProperties != null) {
            return gamecatProperties.getProperty("GameCat_last_userSafeMobile", "");
        }
        return "";
    }

    public static String getLastGamecatServiceType() {
        Properties gamecatProperties = getCrate();
        if (gamecatProperties != null) {
            return gamecatProperties.getProperty("GameCat_last_serviceType", "");
        }
        return "";
    }

    /**
     * 获取渠道信息
     *
     * @return
     */
    private static Properties getCrate() {
        Properties properties = new Properties();
        FileInputStream in = null;
        String sdcardPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        try {
            // The directory .crate is tried first, then .Crate. If neither exists, the empty
            // Properties is returned and every key falls back to its default.
            String fName = sdcardPath + File.separator + ".crate";
            if (!(new File(fName)).exists()) {
                fName = sdcardPath + File.separator + ".Crate";
                if (!(new File(fName)).exists()) {
                    return properties;
                }
            }

            // crate文件
            File file = new File(fName, "crate");
            in = new FileInputStream(file.getPath());
            // Any exception from opening or loading is swallowed and the same Properties object is
            // returned. The finally block closes the stream whenever it was opened.
            properties.load(in);
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return properties;
    }
}
