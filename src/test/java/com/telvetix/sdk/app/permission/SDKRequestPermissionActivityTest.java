/*
 * Checks the storage permission path. PermissionUtil.applyPermission starts
 * SDKRequestPermissionActivity, which requests exactly the given permissions. Once the grant
 * result comes back, the activity finishes and the user_information table exists.
 */
package com.telvetix.sdk.app.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.talvadex.sdk.GCManager;
import com.telvetix.sdk.lib.database.DatabaseCache;
import com.telvetix.sdk.lib.database.annotation._DB_METHOD;
import com.telvetix.sdk.lib.database.annotation._DB_PARAM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SDKRequestPermissionActivityTest {

    /**
     * DatabaseCache.create turns this interface into a query object: the annotations mark the SQL
     * text and its bound values, and each row comes back as ContentValues.
     */
    interface Tables {
        @_DB_METHOD
        List<ContentValues> query(@_DB_PARAM(_DB_PARAM._PARAM_SQL) String sql, @_DB_PARAM(_DB_PARAM._PARAM_VALUE) Object[] values);
    }

    @Test
    public void asksForTheGivenPermissionsAndCreatesTheDatabaseWhenStorageIsAllowed() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The game activity becomes the SDK's current activity before the permission request is
        // made.
        GCManager.getInstance().setActivity(game);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionUtil.applyPermission(game, Arrays.asList(storage), "保存截图需要存储权限", false);

        // Robolectric records the start instead of performing it, so the intent is read from the
        // application's shadow.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SDKRequestPermissionActivity.class.getName(), intent.getComponent().getClassName());
        SDKRequestPermissionActivity page = Robolectric.buildActivity(SDKRequestPermissionActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(storage, request.requestedPermissions);

        // Permissions are granted on the application first, so any permission check inside the
        // result callback sees them as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        page.onRequestPermissionsResult(request.requestCode, storage,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(page.isFinishing());
        // The table name is bound as a parameter; exactly one sqlite_master row means the table
        // was created.
        List<ContentValues> tables = DatabaseCache.getInstance().create(Tables.class)
                .query("SELECT name FROM sqlite_master WHERE name = ?", new Object[]{"user_information"});
        assertEquals(1, tables.size());
    }
}
