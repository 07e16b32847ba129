/*
 * Static helpers for device-level actions: copying text to the clipboard with a success tip,
 * opening the dialer, launching a companion app or falling back to a browser, and classifying the
 * active network. openApp relies on isPkgInstalled, which accepts the companion package only above
 * a fixed version code. An older install is therefore treated as absent, and the URL opens in a
 * browser with channel parameters appended. getNetWorkType reads connectivity through the activity
 * held by GCManager, so that activity must be available before it is called.
 */
package com.telvetix.sdk.lib.common.common.util;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.text.TextUtils;

import com.talvadex.sdk.GCManager;
import com.talvadex.utils.ChannelUtil;
import com.telvetix.sdk.lib.common.base.TipsDialog;

public class PhoneUtils {

    public static final int NETWORKTYPE_INVALID = 0;

    public static final int NETWORKTYPE_WAP = 1;

    public static final int NETWORKTYPE_WIFI = 4;

    /**
     * 复制文本到剪贴板
     * @param context
     * @param text
     */
    public static void copyTextToBoard(Context context, String text) {
        // Null or empty text is ignored, so nothing is written to the clipboard and no success tip
        // appears.
        if (!TextUtils.isEmpty(text)) {
            ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clip.setText(text);
            TipsDialog.getInstance().showDialog(context, TipsDialog.TIPS_SUCCEED, "复制成功");
        }
    }
    /**
     * 拨打电话
     * @param context
     * @param phoneNum 电话号码
     */
    public static void callPhone(Context context, String phoneNum) {
        // ACTION_DIAL only fills the dialer with the number, and the user still has to place the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        // NEW_TASK lets this start from a context that is not an Activity, such as the application
        // context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 打开应用中心，未安装时启动浏览器
     * @param url
     * @param activity
     */
    public static void openApp(String url , Activity activity){

        String pkgName = "com.telvetix.app";
        // When a recent enough version is installed, its start component is launched directly and
        // the URL is handed over as the "url" extra.
        if (isPkgInstalled(pkgName,activity)) {

            Intent intent = new Intent(Intent.ACTION_MAIN);
            //表示该Activity会成为一个task的开始，每一个Activity启动都会有一个task
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName(pkgName, "com.telvetix.app.AppStart");
            intent.setComponent(comp);
            intent.putExtra("url",url);
            activity.startActivity(intent);

        }else {

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // With no URL there is nothing to show in a browser, so the method returns without
            // starting anything.
            if (TextUtils.isEmpty(url)) {
                return ;
            }
            Uri content_url;
            // The channel parameters join an existing query with "&", or start a new one with "?".
            // For example, "page?a=1" becomes "page?a=1&channelId=…&pkgChannleId=…", while "page"
            // becomes "page?channelId=…&pkgChannleId=…".
            if (url.contains("?")) {
                content_url = Uri.parse(url + "&channelId=" + ChannelUtil.getChannel() + "&pkgChannleId=" + ChannelUtil.getPkgChannleId());
            } else {
                content_url = Uri.parse(url + "?channelId=" + ChannelUtil.getChannel() + "&pkgChannleId=" + ChannelUtil.getPkgChannleId());
            }
            intent.setData(content_url);
            activity.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        }
    }

    /**
     * 判断是否安装目标应用
     *
     * @param pkgName 目标应用包名
     * @param act     上下文
     * @return true 为已安装且版本号大于351
     */
    public static boolean isPkgInstalled(String pkgName, Activity act) {

        int versionCode = 0;
        try {
            versionCode = act.getApplication().getBaseContext().getPackageManager().getPackageInfo(pkgName, 0).versionCode;
            // A version code of 351 or lower returns false, and so does a package that is not
            // installed.
            if (versionCode > 351) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 获取网络状态信息
     *
     * @return int 类型
     */
    public static int getNetWorkType() {
        int netWorkType = NETWORKTYPE_INVALID;
        ConnectivityManager manager = (ConnectivityManager)
                GCManager.getInstance().getActivity().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        // A missing or disconnected network yields NETWORKTYPE_INVALID.
        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();
            // Wi-Fi maps to NETWORKTYPE_WIFI and any mobile network to NETWORKTYPE_WAP, while
            // other connected types keep NETWORKTYPE_INVALID.
            if (type.equalsIgnoreCase("WIFI")) {
                netWorkType = NETWORKTYPE_WIFI;
            } else if (type.equalsIgnoreCase("MOBILE")) {
                Proxy.getDefaultHost();
                netWorkType = NETWORKTYPE_WAP;
            }
        } else {
            netWorkType = NETWORKTYPE_INVALID;
        }

        return netWorkType;
    }

}
