/*
 * Checks which runtime permissions and which overlay permission the app holds, and launches
 * SDKRequestPermissionActivity through the plugin manager to ask for the missing ones.
 * initPermission and applyPermission both pass the permissions as a String[] extra under
 * "sdk_extra_data", which that activity reads back. The overlay checks choose a method by API
 * level: canDrawOverlays from API 23, a reflective app-op check below it, and on the result path
 * for API 26 only, an attempt to add a zero-size window. The launching methods catch and print
 * every exception, so callers get no failure signal.
 */
package com.telvetix.sdk.app.permission;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * 初始化权限
     */
    public static void initPermission(Activity activity) {
        // The three checks run first, and the list stays null when everything is granted, so
        // nothing is launched. For example, with storage granted but phone state and write
        // settings missing, the array sent is {READ_PHONE_STATE, WRITE_SETTINGS}.
        try {
            boolean isHavePermission = hasWritePermission(activity);
            boolean isHaveReadPhonePermission = haveReadPhonePermission(activity);
            boolean isHaveWriteSettingPermission = haveWriteSettingPermission(activity);
            List<String> permissionList = null;
            if (!isHavePermission) {
                if (permissionList == null) {
                    permissionList = new ArrayList<>();
                }
                // Both storage permissions are added together because hasWritePermission reports
                // false when either one is missing.
                permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!isHaveReadPhonePermission) {
                if (permissionList == null) {
                    permissionList = new ArrayList<>();
                }
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (!isHaveWriteSettingPermission) {
                if (permissionList == null) {
                    permissionList = new ArrayList<>();
                }
                permissionList.add(Manifest.permission.WRITE_SETTINGS);
            }
            if (permissionList != null && permissionList.size() > 0) {
                DLIntent intent = new DLIntent(
                        "app.telvetix.sdk.gclogiclibrary",
                        SDKRequestPermissionActivity.class.getName());
                // The array is sized to the list so toArray fills it in place; the activity casts
                // the extra back to String[].
                String[] permissionarry = new String[permissionList.size()];
                permissionList.toArray(permissionarry);
                intent.putExtra("sdk_extra_data", permissionarry);
                DLPluginManager.getInstance().startPluginActivity(activity, intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请指定的权限：先提示用途（tips），再由 SDKRequestPermissionActivity 弹出系统授权框；
     * goToSetting 为 true 时改为打开本应用的设置页，由用户在那里授权。
     */
    public static void applyPermission(Activity activity, List<String> permissions, String tips, boolean goToSetting) {
        try {
            if (!TextUtils.isEmpty(tips)) {
                Toast.makeText(activity, tips, Toast.LENGTH_LONG).show();
            }
            // The toast above is shown in both branches, so the tips also appear when the user is
            // sent to the settings page.
            if (goToSetting) {
                gotoSetting(activity);
                return;
            }
            DLIntent intent = new DLIntent("app.telvetix.sdk.gclogiclibrary", SDKRequestPermissionActivity.class.getName());
            // The list must not be null, because toArray would throw and the catch below would
            // swallow it. An empty list becomes an empty array, and the activity finishes at once
            // without asking.
            intent.putExtra("sdk_extra_data", permissions.toArray(new String[permissions.size()]));
            DLPluginManager.getInstance().startPluginActivity(activity, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断读写权限，校验
     */
    public static boolean hasWritePermission(@NonNull Context context) {
        return hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 是否拥有read_phone_state的权限
     */
    public static boolean haveReadPhonePermission(@NonNull Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * 是否拥有修改系统的权限
     */
    public static boolean haveWriteSettingPermission(Context context) {
        return hasPermission(context, Manifest.permission.WRITE_SETTINGS);
    }

    /**
     * Returns true only when every permission is granted, stopping at the first that is not; an
     * empty argument list returns false rather than true.
     */
    public static boolean hasPermission(@NonNull Context context, @NonNull String... permissions) {
        if (permissions.length == 0) {
            return false;
        }
        for (String per : permissions) {
            if (PermissionChecker.checkSelfPermission(context, per) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Applies the same rule as hasPermission to the codes from a permission result: every code
     * must be PERMISSION_GRANTED, and an empty array counts as not granted.
     */
    public static boolean isGranted(@NonNull int... grantResult) {
        if (grantResult.length == 0) {
            return false;
        }
        for (int result : grantResult) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void gotoSetting(@NonNull Context context) {
        // Opens the system details page for this app's own package, so the user can grant
        // permissions there by hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * 检查是否有悬浮窗权限
     */
    public static boolean hasPermission(Context context) {
        // This overload, which takes only a Context, checks the overlay permission, not runtime
        // permissions.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(context) : hasPermissionBelowMarshmallow(context);
    }

    /**
     * 检查是否有悬浮窗权限
     */
    public static boolean hasPermissionOnActivityResult(Context context) {
        //8.0单独处理
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) return hasPermissionForO(context);
        // Only API 26 exactly uses the test-window probe; every other level behaves like
        // hasPermission(Context).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(context) : hasPermissionBelowMarshmallow(context);
    }

    public static boolean hasPermissionBelowMarshmallow(Context context) {
        try {
            AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // 24 为悬浮窗对应的 op
            Method dispatchMethod = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            // Outside a binder call, getCallingUid returns this process's own uid, so the op is
            // checked for this app.
            int mode = (Integer) dispatchMethod.invoke(appOpsMgr, 24, Binder.getCallingUid(), context.getApplicationContext().getPackageName());
            // Any mode other than MODE_ALLOWED returns false, and so does any reflection failure,
            // through the empty catch.
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
        }
        return false;
    }

    private static boolean hasPermissionForO(Context context) {
        // Starts true and turns false only if adding or removing the probe view throws.
        boolean result = true;
        try {
            WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // A missing window service is treated as no overlay permission.
            if (mgr == null) return false;
            //尝试添加一个测试View，能添加成功即有悬浮窗权限
            View viewToAdd = new View(context);
            // The zero-size, transparent window that can't take focus or touches is invisible and
            // takes no input; TYPE_APPLICATION_OVERLAY is the overlay window type from API 26 on.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSPARENT);
            viewToAdd.setLayoutParams(params);
            mgr.addView(viewToAdd, params);
            // The probe is removed straight away so it never stays attached; reaching this line
            // means the window was accepted.
            mgr.removeView(viewToAdd);
        } catch (Exception e) {
            result = false;
            Log.e("permission", "hasPermissionForO e:" + e.toString());
        }
        return result;
    }


}
