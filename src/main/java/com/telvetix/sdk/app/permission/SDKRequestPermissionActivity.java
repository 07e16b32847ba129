/*
 * Shows the system permission dialog for the String[] passed in "sdk_extra_data" and acts on the
 * outcome. If storage was requested and is now held, it sets up the database cache. If phone state
 * is held, or it was denied and rationale won't be shown, it initializes tracking; if it was
 * denied and rationale would be shown, it launches a new instance asking for phone state alone.
 * The activity finishes after each result, and the follow-up checks use GCManager's activity
 * rather than this one.
 */
package com.telvetix.sdk.app.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.Window;
import android.view.WindowManager;

import com.talvadex.dynamicload.DLBasePluginFragmentActivity;
import com.talvadex.dynamicload.internal.DLIntent;
import com.talvadex.dynamicload.internal.DLPluginManager;
import com.talvadex.sdk.GCManager;
import com.telvetix.sdk.app.uitl.TrackingUtil;
import com.telvetix.sdk.lib.common.database.UserCenterDatabaseConstant;
import com.telvetix.sdk.lib.database.ApiTableClazzDeclare;
import com.telvetix.sdk.lib.database.DatabaseCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SDKRequestPermissionActivity extends DLBasePluginFragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//设置当前Activity不显示title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
        Intent intent = getIntent();
        // A missing or empty array finishes the activity at once, without calling
        // requestPermissions.
        if (intent != null) {
            permissionArry = (String[]) intent.getSerializableExtra("sdk_extra_data");
        }
        if (permissionArry == null || permissionArry.length == 0) {
            finish();
            return;
        }
        requestPermission(that, permissionArry);
    }

    /**
     * Request code passed to requestPermissions; the result handler does not branch on it.
     */
    private final int REQUEST_EXTERNAL_STORAGE = 1;
    private String[] permissionArry;

    private void requestPermission(final Activity activity, final String[] permissionArry) {
        try {
            ActivityCompat.requestPermissions(activity, permissionArry, REQUEST_EXTERNAL_STORAGE);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The grant state is read afresh instead of from grantResults, so permissions held before
        // this request also count.
        boolean isHavePermission = PermissionUtil.hasWritePermission(GCManager.getInstance().getActivity());
        boolean isHaveReadPhonePermission = PermissionUtil.haveReadPhonePermission(GCManager.getInstance().getActivity());
        // The database is set up only when this request included a storage permission, so a retry
        // for phone state alone does not set it up again.
        if (isHavePermission && permissionArry != null && Arrays.asList(permissionArry) != null
                && (Arrays.asList(permissionArry).contains(Manifest.permission.READ_EXTERNAL_STORAGE) || Arrays.asList(permissionArry).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            goToCreateDatabase();
        }
        if (isHaveReadPhonePermission) {
            if (permissionArry != null && Arrays.asList(permissionArry) != null && Arrays.asList(permissionArry).contains(Manifest.permission.READ_PHONE_STATE)) {
                // Tracking starts here only when phone state was part of this request.
                TrackingUtil.getInstance().initWithKeyAndChannelId(GCManager.getInstance().getActivity().getApplicationContext());
            }
        } else {
            // When the call returns true, this instance launches a new one asking for phone state
            // again; when it returns false, tracking is initialized without the permission.
            boolean isRefuse = ActivityCompat.shouldShowRequestPermissionRationale(
                    GCManager.getInstance().getActivity(), Manifest.permission.READ_PHONE_STATE);
            if (isRefuse) {
                List<String> permissionList = new ArrayList<>();
                permissionList.add(Manifest.permission.READ_PHONE_STATE);
                DLIntent intent = new DLIntent(
                        "app.telvetix.sdk.gclogiclibrary",
                        SDKRequestPermissionActivity.class.getName());
                String[] permissionarry = new String[permissionList.size()];
                permissionList.toArray(permissionarry);
                intent.putExtra("sdk_extra_data", permissionarry);
                DLPluginManager.getInstance().startPluginActivity(GCManager.getInstance().getActivity(), intent);
            } else {
                TrackingUtil.getInstance().initWithKeyAndChannelId(GCManager.getInstance().getActivity().getApplicationContext());
            }
        }
        // Reached in every branch; any retry has already been launched before this instance
        // closes.
        finish();
    }

    private void goToCreateDatabase() {
        try {
            // Gives the database cache GCManager's activity and declares the user-information
            // columns as its one table class; failures are only printed.
            DatabaseCache.getInstance().initContext(GCManager.getInstance().getActivity());
            DatabaseCache.getInstance().declareColumnsClass(new ApiTableClazzDeclare() {
                @Override
                public ArrayList<Class<?>> getTableClazzDeclare() {
                    ArrayList<Class<?>> list = new ArrayList<>();
                    list.add(UserCenterDatabaseConstant.UserInformationColumns.class);
                    return list;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
