/*
 * Keeps the SDK's settings and cached state as static accessors over AppCacheSharedPreferences, so
 * each value persists across launches under a fixed string key. setEnvironment writes the game ID,
 * environment, app key, channel ID and AES key together, and the matching getters read them back
 * later. Brand, resource-version and theme values have paired save and get methods, and several
 * getters substitute a default when nothing is stored. Login state is derived from the stored
 * token, and only the debug flag is held in a plain static field rather than in the cache.
 */
package com.telvetix.sdk.lib.common.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.talvadex.utils.AppCacheSharedPreferences;

public class Config {

    /**
     * These three brand codes are the possible results of getGameCatBranch, which picks one from
     * the stored brand ID and the stored brand state.
     */
    public static final int GAME_CAT_BRAND_DEFAULT = 0;       // 默认是游小猫的渠道logo，
    public static final int GAME_CAT_BRAND_OTHER = 1;         // 有其他的渠道 logo，
    public static final int GAME_CAT_BRAND_CAT = 2;       // 又回归为游小猫的渠道logo，
    public static final String GAME_CAT_CAPTCHA_ID = "YOUR_CAPTCHA_ID";

    //判断当前是否为debug模式
    //return true表示当前为debug模式
    private static boolean DEBUG = true;

    /**
     * The flag is stored unchanged, so passing true makes isDebug return true. DEBUG
     * starts as true.
     */
    public static void setDebug(boolean flag) {
        DEBUG = flag;
    }

    /**
     * Reads the in-memory flag only; it is not persisted, so it starts again at true whenever the
     * class is loaded in a new process.
     */
    public static boolean isDebug() {
        return DEBUG;
    }

    /**
     * Each argument is written to its own cache key in this order, and a later call overwrites the
     * earlier values; getGameId, getEnvironment, getAppKey, getChannelId and getAESKey read them
     * back.
     */
    public static void setEnvironment(String gameId, int env, String aesKey, String channelId, String appKey) {
        initGameId(gameId);
        initEnvironment(env);
        initAppKey(appKey);
        initChlId(channelId);
        initAESKey(aesKey);
    }

    public static int getGameCatBranch() {
        // An empty or missing brand ID gives GAME_CAT_BRAND_DEFAULT (0) whatever the brand state
        // is; with a non-empty ID stored, a true brand state gives 1 and false gives 2. For
        // example, a saved ID plus saveBrandState(false) yields GAME_CAT_BRAND_CAT.
        return TextUtils.isEmpty(getBrandId()) ? GAME_CAT_BRAND_DEFAULT : getBrandState() ? GAME_CAT_BRAND_OTHER : GAME_CAT_BRAND_CAT;
    }

    public static void saveResourceUpdateState(boolean state) {
        AppCacheSharedPreferences.putCacheBoolean("GAME_CAT_RESOURCE_UPDATE_STATE", state);
    }

    public static boolean getResourceUpdateState() {
        // Reports false when the flag has never been saved.
        return AppCacheSharedPreferences.getCacheBoolean("GAME_CAT_RESOURCE_UPDATE_STATE", false);
    }

    public static void saveResourceVersion(String version) {
        AppCacheSharedPreferences.putCacheString("BRAND_RESOURCE_VERSION", version);
    }

    public static String getResourceVersion() {
        String version = AppCacheSharedPreferences.getCacheString("BRAND_RESOURCE_VERSION");
        // An empty or absent stored version is reported as "-1", so callers always get a non-empty
        // string to compare against.
        if (TextUtils.isEmpty(version)) {
            version = "-1";
        }
        return version;

    }

    public static void saveOldResourceVersion(String oldVersion) {
        AppCacheSharedPreferences.putCacheString("BRAND_OLD_RESOURCE_VERSION", oldVersion);
    }

    public static String getOldResourceVersion() {
        String oldVersion = AppCacheSharedPreferences.getCacheString("BRAND_OLD_RESOURCE_VERSION");
        // Uses the same "-1" fallback as getResourceVersion, but under a separate key, so the
        // previous version can be held alongside the current one.
        if (TextUtils.isEmpty(oldVersion)) {
            oldVersion = "-1";
        }
        return oldVersion;
    }


    public static void saveBrandState(boolean state) {
        AppCacheSharedPreferences.putCacheBoolean("GAME_CAT_IS_BRAND", state);
    }

    /**
     * Defaults to false, which, when a brand ID is stored, makes getGameCatBranch return
     * GAME_CAT_BRAND_CAT.
     */
    public static boolean getBrandState() {
        return AppCacheSharedPreferences.getCacheBoolean("GAME_CAT_IS_BRAND", false);
    }

    public static void saveBrandId(String id) {
        AppCacheSharedPreferences.putCacheString("GAME_CAT_BRAND_ID", id);
    }

    public static String getBrandId() {
        // Unlike the version getters, this applies no fallback and passes on whatever the cache
        // returns for the key.
        return AppCacheSharedPreferences.getCacheString("GAME_CAT_BRAND_ID");
    }

    public static void saveBrandName(String name) {
        AppCacheSharedPreferences.putCacheString("GAME_CAT_BRAND_NAME", name);
    }

    public static String getBrandName() {
        return AppCacheSharedPreferences.getCacheString("GAME_CAT_BRAND_NAME");
    }

    public static void saveBrandIcon(String icon) {
        AppCacheSharedPreferences.putCacheString("GAME_CAT_BRAND_ICON", icon);
    }

    public static String getBrandIcon() {
        return AppCacheSharedPreferences.getCacheString("GAME_CAT_BRAND_ICON");
    }

    /**
     * Each current and old brand asset value (icon, hidden icon, vertical and landscape splash)
     * uses its own key, so saving one never overwrites the other.
     */
    public static void saveOldBrandIcon(String oldIcon) {
        AppCacheSharedPreferences.putCacheString("GAME_CAT_OLD_BRAND_ICON", oldIcon);
    }

    public static String getOldBrandIcon() {
        return AppCacheSharedPreferences.getCacheString("GAME_CAT_OLD_BRAND_ICON");
    }

    public static void saveBrandHideIcon(String brandhideIcon) {
        AppCacheSharedPreferences.putCacheString("GAME_CAT_BRAND_HIDE_ICON", brandhideIcon);
    }

    public static String getBrandHideIcon() {
        return AppCacheSharedPreferences.getCacheString("GAME_CAT_BRAND_HIDE_ICON");
    }

    public static void saveOldBrandHideIcon(String oldBrandhideIcon) {
        AppCacheSharedPreferences.putCacheString("GAME_CAT_OLD_BRAND_HIDE_ICON", oldBrandhideIcon);
    }

    public static String getOldBrandHideIcon() {
        return AppCacheSharedPreferences.getCacheString("GAME_CAT_OLD_BRAND_HIDE_ICON");
    }

    public static void saveBrandSplashVertical(String splashVertical) {
        AppCacheSharedPreferences.putCacheString("GAME_CAT_BRAND_SPLASH_VERTICAL", splashVertical);
    }

    public static String getBrandSplashVertical() {
        return AppCacheSharedPreferences.getCacheString("GAME_CAT_BRAND_SPLASH_VERTICAL");
    }

    public static void saveOldBrandSplashVertical(String oldSplashVertical) {
        AppCacheSharedPreferences.putCacheString("GAME_CAT_OLD_BRAND_SPLASH_VERTICAL", oldSplashVertical);
    }

    public static String getOldBrandSplashVertical() {
        return AppCacheSharedPreferences.getCacheString("GAME_CAT_OLD_BRAND_SPLASH_VERTICAL");
    }

    public static void saveBrandSplasLand(String splashLand) {
        AppCacheSharedPreferences.putCacheString("GAME_CAT_BRAND_SPLASH_LAND", splashLand);
    }

    public static String getBrandSplasLand() {
        return AppCacheSharedPreferences.getCacheString("GAME_CAT_BRAND_SPLASH_LAND");
    }

    public static void saveOldBrandSplasLand(String oldSplashLand) {
        AppCacheSharedPreferences.putCacheString("GAME_CAT_OLD_BRAND_SPLASH_LAND", oldSplashLand);
    }

    public static String getOldBrandSplasLand() {
        return AppCacheSharedPreferences.getCacheString("GAME_CAT_OLD_BRAND_SPLASH_LAND");
    }

    public static boolean getPhoneRegisterSwitch() {
        // When nothing is cached, phone registration and account registration default to true,
        // while QQ login defaults to false.
        return AppCacheSharedPreferences.getCacheBoolean("GAME_CAT_PHONE_SWITCH", true);
    }

    public static boolean getQQLoginSwitch() {
        return AppCacheSharedPreferences.getCacheBoolean("GAME_CAT_QQ_LOGIN_SWITCH", false);
    }

    public static boolean getAccountRegisterSwitch() {
        return AppCacheSharedPreferences.getCacheBoolean("GAME_CAT_ACCOUNT_SWITCH", true);
    }

    public static void setScreenOrientation(int orientation) {
        AppCacheSharedPreferences.putCacheInteger("SCREEN_ORIENTATION", orientation);
    }

    public static int getScreenOrientation() {
        // Returns 0 when no orientation has been stored.
        return AppCacheSharedPreferences.getCacheInteger("SCREEN_ORIENTATION", 0);
    }


    private static void initEnvironment(int env) {
        AppCacheSharedPreferences.putCacheInteger("Environment", env);
    }

    //获取当前使用的环境
    public static int getEnvironment() {
        // Returns 1 if setEnvironment has never stored a value.
        return AppCacheSharedPreferences.getCacheInteger("Environment", 1);
    }

    //获取当前用户的ID
    public static String getOpenId() {
        // This class only reads openId, userId and the binding channel ID; of the session keys it
        // writes only the token's removal (removeToken).
        return AppCacheSharedPreferences.getCacheString("openId");
    }

    //初始化当前合作商给对应SDK的游戏ID
    private static void initGameId(String gameid) {
        AppCacheSharedPreferences.putCacheString("gameId", gameid);
    }

    //获取当前合作商给对应SDK的游戏ID
    public static String getGameId() {
        return AppCacheSharedPreferences.getCacheString("gameId");
    }

    public static String getUserId() {
        return AppCacheSharedPreferences.getCacheString("userId");
    }

    //初始化当前游戏的AppKey
    private static void initAppKey(String appKey) {
        AppCacheSharedPreferences.putCacheString("AppKey", appKey);
    }

    //获取当前游戏的AppKey
    public static String getAppKey() {
        return AppCacheSharedPreferences.getCacheString("AppKey");
    }

    //初始化当前发行商的渠道ID
    private static void initChlId(String chlId) {
        AppCacheSharedPreferences.putCacheString("ChlId", chlId);
    }

    //获取当前发行商的渠道ID
    public static String getChannelId() {
        return AppCacheSharedPreferences.getCacheString("ChlId");
    }

    //初始化AES密钥
    private static void initAESKey(String aesKey) {
        AppCacheSharedPreferences.putCacheString("AESKey", aesKey);
    }

    //获取AES密钥
    public static String getAESKey() {
        return AppCacheSharedPreferences.getCacheString("AESKey");
    }

    public static void saveAgreementState(boolean state) {
        AppCacheSharedPreferences.putCacheBoolean("GAME_CAT_AGREEMNT_STATE", state);
    }

    public static boolean getAgreementState() {
        return AppCacheSharedPreferences.getCacheBoolean("GAME_CAT_AGREEMNT_STATE", false);
    }

    //判断当前用户是否已经登录了游小猫
    //返回true表示用户已经登录
    public static boolean isLogin() {
        // Any non-empty stored token counts as logged in; after removeToken writes an empty
        // string, this returns false.
        return !TextUtils.isEmpty(getToken());
    }

    public static String getThemeColor() {
        // A missing or empty stored color falls back to the fixed default string, and the result
        // is trimmed, so whitespace saved around a color is dropped.
        String color = AppCacheSharedPreferences.getCacheString("gamecatthemecolor");
        if (TextUtils.isEmpty(color)) {
            color = "#F67B29";
        }
        return color.trim();
    }

    public static void saveThemeColor(String color) {
        AppCacheSharedPreferences.putCacheString("gamecatthemecolor", color);
    }

    //获取当前用户已绑定的游戏渠道ID
    public static String getGameBindingChannelId() {
        return AppCacheSharedPreferences.getCacheString("userGameBindingChannelId");
    }

    //获取用户登录以后的TOKEN
    public static String getToken() {
        return AppCacheSharedPreferences.getCacheString("GameCatToken");
    }

    //退出当前账号：清除登录的TOKEN，下次登录不再自动登录
    public static void removeToken() {
        // Writes an empty string rather than deleting the key, which is enough for isLogin because
        // it tests only for emptiness.
        AppCacheSharedPreferences.putCacheString("GameCatToken", "");
    }

    /**
     * Looks up a manifest meta-data entry by key for this app's own package, and turns a value of
     * any type into text with toString.
     */
    private static String getStringMetaData(Context context, String key) {
        Object value = null;
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null) {
                value = applicationInfo.metaData.get(key);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception during the lookup is printed and swallowed, which leaves value null, so an
        // empty string is returned instead of an error.
        return value == null ? "" : value.toString();
    }
}
