/*
 * Persists SDK settings, brand resources, feature switches and login data as key-value entries in
 * AppCacheSharedPreferences, and reads them back. Apart from the DEBUG flag, no state is held in
 * memory, so every getter reflects the latest write under its key. setEnvironment stores the game
 * setup values, and saveLocalUserInformation stores the session that getToken, isLogin, getOpenId
 * and getUserId read later. getGameCatBranch classifies the brand from the saved brand id and
 * brand state. Several brand values have an "old" key beside the current one, so the previous
 * value can be kept next to the new one.
 */
package com.telvetix.sdk.lib.common.common.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.talvadex.utils.AppCacheSharedPreferences;
import com.talvadex.utils.TLog;
import com.telvetix.sdk.lib.common.model.User;

/**
 * 保存一些全局历史数据
 */
public class Config {
    /**
     * Starts true, so debug logging in saveLocalUserInformation is on until
     * setDebug(false) is called.
     */
    private static boolean DEBUG = true;

    public static void setDebug(boolean flag) {
        DEBUG = flag;
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    /**
     * Stores each argument under its own key in the order game id, environment, app key, channel
     * id and AES key, replacing any earlier values. The private init methods below are reached
     * only through this method, and the int passed as debug becomes the value getEnvironment
     * returns.
     */
    public static void setEnvironment(String gameId, int debug, String AESKey, String chlId,String appKey) {
        initGameId(gameId);
        initEnvironment(debug);
        initAppKey(appKey);
        initChlId(chlId);
        initAESKey(AESKey);
    }

    /**
     * 返回游戏品牌所属状态 0 无品牌ID 1 品牌状态为true 2 其他情况
     * @return
     */
    public static int getGameCatBranch(){
        // An empty or unset brand id gives GAME_CAT_BRAND_DEFAULT (0). Otherwise a saved brand
        // state of true gives GAME_CAT_BRAND_OTHER (1), and false or unset gives
        // GAME_CAT_BRAND_CAT (2). For example, brand id "7" with the state never saved returns 2.
        // The constants are static finals, so using them here before their declaration is valid.
        return TextUtils.isEmpty(Config.getBrandId())?GAME_CAT_BRAND_DEFAULT:Config.getBrandState()?GAME_CAT_BRAND_OTHER:GAME_CAT_BRAND_CAT;
    }

    public final static String  GAME_CAT_CAPTCHA_ID = "YOUR_CAPTCHA_ID";

    //保存是否需要更新品牌数据
    public static void saveResourceUpdateState(boolean  isUpdate){
        AppCacheSharedPreferences.putCacheBoolean(
                "GAME_CAT_RESOURCE_UPDATE_STATE", isUpdate);
    }

    public static boolean getResourceUpdateState(){
        return AppCacheSharedPreferences.getCacheBoolean(
                "GAME_CAT_RESOURCE_UPDATE_STATE", false);
    }

    //保存更新品牌数据版本号
    public static void saveResourceVersion(String  resourceVersion){
        AppCacheSharedPreferences.putCacheString(
                "BRAND_RESOURCE_VERSION", resourceVersion);
    }

    public static String getResourceVersion(){
        String result =   AppCacheSharedPreferences.getCacheString(
                "BRAND_RESOURCE_VERSION");
        // TextUtils.isEmpty treats null and "" alike, so a version that was never saved, or was
        // saved empty, reads back as "-1".
        return TextUtils.isEmpty(result)?"-1":result;
    }

    //保存更新品牌数据之前的版本号
    public static void saveOldResourceVersion(String  resourceVersion){
        AppCacheSharedPreferences.putCacheString(
                "BRAND_OLD_RESOURCE_VERSION", resourceVersion);
    }

    public static String getOldResourceVersion(){
        String result =   AppCacheSharedPreferences.getCacheString(
                "BRAND_OLD_RESOURCE_VERSION");
        // Uses the same rule as getResourceVersion: a missing or empty previous version is
        // returned as "-1".
        return TextUtils.isEmpty(result)?"-1":result;
    }

    /**************************************品牌资源相关相关参数保存***********************************************************/
    public final static int GAME_CAT_BRAND_DEFAULT = 0;
    public final static int GAME_CAT_BRAND_OTHER = 1;
    public final static int GAME_CAT_BRAND_CAT = 2;
    /**
     * 品牌是否存在
     * @param isBrand
     */
    public static void saveBrandState(boolean isBrand){
        AppCacheSharedPreferences.putCacheBoolean(
                "GAME_CAT_IS_BRAND", isBrand);
    }
    public static boolean getBrandState(){
        // If no state was ever saved, this reads false, which getGameCatBranch then counts as
        // GAME_CAT_BRAND_CAT when a brand id exists.
        return AppCacheSharedPreferences.getCacheBoolean(
                "GAME_CAT_IS_BRAND", false);
    }

    //品牌ID
    public static void saveBrandId(String brandId){
        AppCacheSharedPreferences.putCacheString(
                "GAME_CAT_BRAND_ID", brandId);
    }
    public static String getBrandId(){
        // A blank result from this getter is what makes getGameCatBranch return
        // GAME_CAT_BRAND_DEFAULT.
        return AppCacheSharedPreferences.getCacheString(
                "GAME_CAT_BRAND_ID");
    }

    //品牌名字
    public static void saveBrandName(String brandName){
        AppCacheSharedPreferences.putCacheString(
                "GAME_CAT_BRAND_NAME", brandName);
    }
    public static String getBrandName(){
        return AppCacheSharedPreferences.getCacheString(
                "GAME_CAT_BRAND_NAME");
    }

    //品牌icon
    public static void saveBrandIcon(String brandIcon){
        AppCacheSharedPreferences.putCacheString(
                "GAME_CAT_BRAND_ICON", brandIcon);
    }
    public static String getBrandIcon(){
        return AppCacheSharedPreferences.getCacheString(
                "GAME_CAT_BRAND_ICON");
    }

    //品牌icon(上次保存)
    public static void saveOldBrandIcon(String brandOldIcon){
        AppCacheSharedPreferences.putCacheString(
                "GAME_CAT_OLD_BRAND_ICON", brandOldIcon);
    }
    public static String getOldBrandIcon(){
        return AppCacheSharedPreferences.getCacheString(
                "GAME_CAT_OLD_BRAND_ICON");
    }

    //品牌悬浮球icon
    public static void saveBrandHideIcon(String brandhideIcon){
        AppCacheSharedPreferences.putCacheString(
                "GAME_CAT_BRAND_HIDE_ICON", brandhideIcon);
    }
    public static String getBrandHideIcon(){
        return AppCacheSharedPreferences.getCacheString(
                "GAME_CAT_BRAND_HIDE_ICON");
    }

    //品牌悬浮球icon(上次保存)
    public static void saveOldBrandHideIcon(String brandhideIcon){
        AppCacheSharedPreferences.putCacheString(
                "GAME_CAT_OLD_BRAND_HIDE_ICON", brandhideIcon);
    }
    public static String getOldBrandHideIcon(){
        return AppCacheSharedPreferences.getCacheString(
                "GAME_CAT_OLD_BRAND_HIDE_ICON");
    }

    //品牌闪屏页竖屏大图
    public static void saveBrandSplashVertical(String brandSplashVertical){
        AppCacheSharedPreferences.putCacheString(
                "GAME_CAT_BRAND_SPLASH_VERTICAL", brandSplashVertical);
    }
    public static String getBrandSplashVertical(){
        return AppCacheSharedPreferences.getCacheString(
                "GAME_CAT_BRAND_SPLASH_VERTICAL");
    }

    //品牌闪屏页竖屏大图(上次保存)
    public static void saveOldBrandSplashVertical(String brandSplashVertical){
        AppCacheSharedPreferences.putCacheString(
                "GAME_CAT_OLD_BRAND_SPLASH_VERTICAL", brandSplashVertical);
    }
    public static String getOldBrandSplashVertical(){
        return AppCacheSharedPreferences.getCacheString(
                "GAME_CAT_OLD_BRAND_SPLASH_VERTICAL");
    }

    //品牌闪屏页横屏大图
    public static void saveBrandSplasLand(String brandSplasLand){
        AppCacheSharedPreferences.putCacheString(
                "GAME_CAT_BRAND_SPLASH_LAND", brandSplasLand);
    }
    public static String getBrandSplasLand(){
        return AppCacheSharedPreferences.getCacheString(
                "GAME_CAT_BRAND_SPLASH_LAND");
    }
    //品牌闪屏页横屏大图（上次数据）
    public static void saveOldBrandSplasLand(String brandSplasLand){
        AppCacheSharedPreferences.putCacheString(
                "GAME_CAT_OLD_BRAND_SPLASH_LAND", brandSplasLand);
    }
    public static String getOldBrandSplasLand(){
        return AppCacheSharedPreferences.getCacheString(
                "GAME_CAT_OLD_BRAND_SPLASH_LAND");
    }
    //短信息注册
    public static boolean getPhoneRegisterSwitch(){
        // Phone-number registration reads as enabled when the key was never written.
        return  AppCacheSharedPreferences.getCacheBoolean("GAME_CAT_PHONE_SWITCH",
                true);
    }

    //qq登录
    public static boolean getQQLoginSwitch(){
        // Unlike the two registration switches, QQ login defaults to disabled when the key is
        // absent.
        return  AppCacheSharedPreferences.getCacheBoolean("GAME_CAT_QQ_LOGIN_SWITCH",
                false);
    }


    //账号注册
    public static boolean getAccountRegisterSwitch(){
        // Account registration reads as enabled when the key was never written.
        return  AppCacheSharedPreferences.getCacheBoolean("GAME_CAT_ACCOUNT_SWITCH",
                true);
    }

    /**
     * 保存横竖屏设置，未设置时读取为 0
     * @param type
     */
    public static void setScreenOrientation(int type){
        AppCacheSharedPreferences.putCacheInteger(
                "SCREEN_ORIENTATION", type);
    }

    public static int getScreenOrientation(){
        return AppCacheSharedPreferences.getCacheInteger(
                "SCREEN_ORIENTATION", 0);
    }

    /**************************************参数保存IF结束*******************************************************************/


    //保存SDK环境
    private static void initEnvironment(int environment) {

        AppCacheSharedPreferences.putCacheInteger("Environment", environment);
    }

    public static int getEnvironment() {
        // When setEnvironment has not run, the environment reads as 1 instead of 0.
        return AppCacheSharedPreferences.getCacheInteger("Environment", 1);
    }

    public static String getOpenId() {
        // Filled by saveLocalUserInformation from the user's open id.
        return AppCacheSharedPreferences.getCacheString("openId");
    }


    //保存游戏的ID
    private static void initGameId(String gameId) {

        AppCacheSharedPreferences.putCacheString("gameId", gameId);
    }

    public static String getGameId() {
        return AppCacheSharedPreferences.getCacheString("gameId");
    }

    public static String getUserId() {
        // Filled by saveLocalUserInformation from the user's uid.
        return AppCacheSharedPreferences.getCacheString("userId");
    }


    //保存上传数据的关键值

    private static void initAppKey(String appKey) {

        AppCacheSharedPreferences.putCacheString("AppKey", appKey);
    }

    public static String getAppKey() {
        return AppCacheSharedPreferences.getCacheString("AppKey");
    }

    //保存游戏渠道Id
    private static void initChlId(String chlId) {

        AppCacheSharedPreferences.putCacheString("ChlId", chlId);
    }

    public static String getChannelId() {
        return AppCacheSharedPreferences.getCacheString("ChlId");
    }

    //保存AES密钥
    private static void initAESKey(String AESKey) {

        AppCacheSharedPreferences.putCacheString("AESKey", AESKey);
    }

    public static String getAESKey() {
        return AppCacheSharedPreferences.getCacheString("AESKey");
    }

    //保存具备用户有现金券状态
    public static void setHaveCashCouponStatus(boolean isHaveCash){
        AppCacheSharedPreferences.putCacheBoolean(
                "GAME_CAT_IS_HANE_CASH", isHaveCash);
    }
    public static boolean isHaveCashCoupon(){
        return AppCacheSharedPreferences.getCacheBoolean(
                "GAME_CAT_IS_HANE_CASH", false);
    }


    //保存广告地址
    public static void saveAdverUrl(String adverUrl){
        AppCacheSharedPreferences.putCacheString(
                "GAME_CAT_ADVER_URL", adverUrl==null?"":adverUrl);
    }

    //保存广告状态
    public static void saveAdverState(boolean isAdver){
        AppCacheSharedPreferences.putCacheBoolean(
                "GAME_CAT_ADVER_STATE", isAdver);
    }

    public static boolean getAdverState(){
        return AppCacheSharedPreferences.getCacheBoolean(
                "GAME_CAT_ADVER_STATE", false);
    }

    //保存协议数据
    public static void saveAgreementState(boolean isHasShowAgreement){
        AppCacheSharedPreferences.putCacheBoolean(
                "GAME_CAT_AGREEMNT_STATE", isHasShowAgreement);
    }

    public static boolean getAgreementState(){
        return AppCacheSharedPreferences.getCacheBoolean(
                "GAME_CAT_AGREEMNT_STATE", false);
    }
    //登录信息
    public static boolean isLogin() {
        // Logged in here means a non-empty token is stored, as written by
        // saveLocalUserInformation. This is separate from the boolean flag behind userIsLogin, so
        // the two checks can disagree.
        return !TextUtils.isEmpty(AppCacheSharedPreferences.getCacheString("GameCatToken"));
    }

    //用户是否登录状态
    public static boolean userIsLogin() {
        // Reads only the flag written by setUserLoginState and defaults to false. It does not look
        // at the token.
        return AppCacheSharedPreferences.getCacheBoolean("gamecatislogin", false);
    }

    public static void setUserLoginState(boolean isLogin) {
        AppCacheSharedPreferences.putCacheBoolean("gamecatislogin", isLogin);
    }

    public static String getGameBindingChannelId() {
        return AppCacheSharedPreferences.getCacheString("userGameBindingChannelId");
    }

    public static String getToken(){
        // Returns the token saved by saveLocalUserInformation, the same value isLogin tests for
        // emptiness.
        return AppCacheSharedPreferences.getCacheString("GameCatToken");
    }

    /**
     * 通过String名字获取清单文件中metadata下的name标签 value
     *
     * @param context  上下文
     * @param metaName 名字
     * @return 标签value
     */
    private static String getStringMetaData(Context context, String metaName) {
        // Stays null unless the key is found, so the method returns "" both for a missing key and
        // for any failure.
        Object metaValue = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle bundle = appInfo.metaData;
                // When the manifest declares no meta-data, the bundle is null and this throws. The
                // catch below absorbs the error, and the method returns "".
                metaValue = bundle.get(metaName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // toString lets meta-data that is not a string, such as an integer value, still be
        // returned as text.
        return metaValue == null ? "" : metaValue.toString();
    }

    public static void saveLocalUserInformation(int loginType, User mUser) {
        String account;
        // The login channel decides which identifier becomes the current account: 3 takes the
        // mobile number, 5 takes the custom account name, and any other value takes the platform
        // account. For example, loginType 5 stores getCustomAccount() under GameCatCurrentAccount.
        switch (loginType) {//通道
            case 3://手机号
                // mUser and its getUserBaseInfo() must be non-null here and in the writes below,
                // otherwise a NullPointerException is thrown before anything is saved.
                account = mUser.getUserBaseInfo().getMobile();
                break;
            case 5://用户名登陆
                account = mUser.getUserBaseInfo().getCustomAccount();
                break;
            default:
                account = mUser.getUserBaseInfo().getPlatAccount();
                break;
        }
        AppCacheSharedPreferences.putCacheString("GameCatCurrentAccount", account);
        // Whatever the login channel, the platform account, custom account and mobile number are
        // each also stored under their own keys.
        AppCacheSharedPreferences.putCacheString("GameCatAccount", mUser.getUserBaseInfo().getPlatAccount());
        AppCacheSharedPreferences.putCacheString("GameCustomAccount", mUser.getUserBaseInfo().getCustomAccount());
        // Saving the token is what makes isLogin report true afterwards, provided the token is not
        // empty.
        AppCacheSharedPreferences.putCacheString("GameCatToken", mUser.getToken());
        AppCacheSharedPreferences.putCacheString("openId", mUser.getOpenId());
        AppCacheSharedPreferences.putCacheString("userId", mUser.getUid());
        AppCacheSharedPreferences.putCacheString("GameCatPhoneNumber", mUser.getUserBaseInfo().getMobile());
        // Logs only while DEBUG is true, and DEBUG starts as true until setDebug changes
        // it.
        if (Config.isDebug()) {
            // The log covers the platform account, open id and uid, but not the token.
            TLog.d("account: " + mUser.getUserBaseInfo().getPlatAccount() +
                    "\nopenId: " + mUser.getOpenId() +
                    "\nuid: " + mUser.getUid());
        }
    }
}
