/*
 * Gathers the string keys and integer codes for SDK actions, extra data, login page kinds, dialog
 * kinds, splash styles and a storage permission request as static final values. Nothing here is
 * computed, so each member is a compile-time constant that Java copies into the code reading it,
 * and changing one needs that code rebuilt.
 */
package com.telvetix.sdk.lib.common.model;

public class GameCatSDKConstant {
    public static final String SDK_ACTION_LOGIN = "sdk_action_login";
    public static final String SDK_ACTION_PAY = "sdk_action_pay";
    public static final String SDK_SPLASH_FINISHED = "sdk_splash_finished";
    public static final String SDK_LOGIN_FAILURE = "sdk_login_failure";
    public static final String SDK_APPLY_PERMISSION_TIPS ="sdk_apply_permissiontips";
    public static final String SDK_APPLY_PERMISSION_TIME ="sdk_apply_permission_time";
    /**
     * The pay states share the values 1 and 2 with the dialog and request codes below, so a bare
     * int does not tell which group it came from.
     */
    public static final int PAY_STATE_START = 1;
    public static final int PAY_STATE_FAILE = 2;

    public static final String SDK_EXTRA_DATA = "sdk_extra_data";

    public static final String OPENID = "openId";
    public static final String TOKEN = "token";
    public static final String BIND_TYPE="bindType";
    /**
     * The PAGE_TYPE_ codes below run from 0 to 9 with no gaps or repeats, so a new kind needs 10.
     */
    public static final String PAGE_TYPE = "pageType";
    public static final int PAGE_TYPE_MAIN = 0;
    public static final int PAGE_TYPE_ONE_KEY = 1;
    public static final int PAGE_TYPE_QUICK = 2;
    public static final int PAGE_TYPE_HAVE_USER_INFO = 3;
    public static final int PAGE_TYPE_TOKEN = 4;
    public static final int PAGE_TYPE_ACCESS_TOKEN = 5;
    public static final int PAGE_TYPE_BIND_PHONE_FROM_ONE_KEY = 6;
    public static final int PAGE_TYPE_BIND_PHONE_FROM_MAIN = 7;
    public static final int PAGE_TYPE_TAPTAP_TOKEN = 8;
    public static final int PAGE_TYPE_ONE_KEY_LOGIN_UI = 9;
    /**
     * These are the full Android permission names, spelled as the platform defines them.
     */
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String SDK_EXIT = "sdk_exit";
    public static final int DIALOG_LOGIN = 1;
    public static final int DIALOG_BIND_PHONE = 2;
    public static final int SPLASH_WHITE = 0;
    public static final int SPLASH_BLACK = 1;
    public static final int REQUEST_EXTERNAL_STORAGE = 1;
}
