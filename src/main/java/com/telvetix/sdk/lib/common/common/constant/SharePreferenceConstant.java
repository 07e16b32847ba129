/*
 * Groups string constants in an interface, so every field is implicitly public, static and final
 * and can be read as SharePreferenceConstant.NAME or used unqualified by any implementing class.
 * The constants fall into account and login values, brand resources, and feature switches and web
 * addresses.
 */
package com.telvetix.sdk.lib.common.common.constant;

public interface SharePreferenceConstant {

    /**
     * A constant's value often differs from its name, for example GAME_CAT_CHANNEL_ID holds
     * "ChlId" and GAME_CAT_IS_LOGIN holds "gamecatislogin", so anything that matches on the raw
     * string must use the value.
     */
    String GAME_CAT_APP_KEY = "AppKey";
    String GAME_CAT_ENVIRONMENT = "Environment";
    String GAME_CAT_CHANNEL_ID = "ChlId";
    String GAME_CAT_AES_KEY = "AESKey";
    String GAME_CAT_GAME_ID = "gameId";
    String GAME_CAT_CUSTOM_ACCOUNT = "GameCustomAccount";
    String GAME_CAT_ACCOUNT = "GameCatAccount";
    String GAME_CAT_CURRENT_ACCOUNT = "GameCatCurrentAccount";
    String GAME_CAT_PHONE_NUMBER = "GameCatPhoneNumber";
    String GAME_CAT_TOKEN = "GameCatToken";
    String GAME_CAT_IS_LOGIN = "gamecatislogin";
    String GAME_CAT_USER_ID = "userId";
    String GAME_CAT_OPEN_ID = "openId";
    String GAME_CAT_LOGIN_TYPE = "loginType";
    String GAME_CAT_BINDING_CHANNEL_ID = "userGameBindingChannelId";
    String GAME_CAT_FLOAT_IS_HINT = "ishint";
    String GAME_CAT_BRAND_ICON = "GAME_CAT_BRAND_ICON";
    String GAME_CAT_BRAND_HIDE_ICON = "GAME_CAT_BRAND_HIDE_ICON";
    String GAME_CAT_BRAND_SPLASH_VERTICAL = "GAME_CAT_BRAND_SPLASH_VERTICAL";
    String GAME_CAT_BRAND_SPLASH_LAND = "GAME_CAT_BRAND_SPLASH_LAND";
    String GAME_CAT_BRAND_NAME = "GAME_CAT_BRAND_NAME";
    String GAME_CAT_BRAND_ID = "GAME_CAT_BRAND_ID";

    String GAME_CAT_IS_BRAND = "GAME_CAT_IS_BRAND";

    /**
     * The OLD_ entries mirror the brand icon, hidden icon and splash entries above and pair
     * BRAND_OLD_RESOURCE_VERSION with BRAND_RESOURCE_VERSION below, giving two parallel sets of
     * brand keys.
     */
    String GAME_CAT_OLD_BRAND_RESOURCE_VERSION = "BRAND_OLD_RESOURCE_VERSION";
    String GAME_CAT_OLD_BRAND_ICON = "GAME_CAT_OLD_BRAND_ICON";
    String GAME_CAT_OLD_BRAND_HIDE_ICON = "GAME_CAT_OLD_BRAND_HIDE_ICON";
    String GAME_CAT_OLD_BRAND_SPLASH_VERTICAL = "GAME_CAT_OLD_BRAND_SPLASH_VERTICAL";
    String GAME_CAT_OLD_BRAND_SPLASH_LAND = "GAME_CAT_OLD_BRAND_SPLASH_LAND";
    String GAME_CAT_BRAND_RESOURCE_VERSION = "BRAND_RESOURCE_VERSION";

    String GAME_CAT_ACCOUNT_SWITCH = "GAME_CAT_ACCOUNT_SWITCH";
    String GAME_CAT_PHONE_SWITCH = "GAME_CAT_PHONE_SWITCH";
    String GAME_CAT_QQ_LOGIN_SWITCH = "GAME_CAT_QQ_LOGIN_SWITCH";
    String GAME_CAT_EXIT = "GAME_CAT_EXIT";
    String GAME_CAT_SCREEN_ORIENTATION = "SCREEN_ORIENTATION";
    String GAME_CAT_WEB_AGREEMENT_URL = "GAME_CAT_WEB_AGREEMENT_URL";
    String GAME_CAT_WEB_HOME_URL = "GAME_CAT_WEB_HOME_URL";
    /**
     * The name says CASH_COUPON but the value is "GAME_CAT_WEB_CASH_URL";
     * GAME_CAT_IS_HANE_CASH_COUPON has the same mismatch.
     */
    String GAME_CAT_WEB_CASH_COUPON_URL = "GAME_CAT_WEB_CASH_URL";
    String GAME_CAT_QQ_AUTO_LOGIN_URL = "QQ_AUTO_LOGIN_URL";
    String GAME_CAT_AGREEMNT_STATE = "GAME_CAT_AGREEMNT_STATE";
    String GAME_CAT_RESOURCE_UPDATE_STATE = "GAME_CAT_RESOURCE_UPDATE_STATE";
    String GAME_CAT_IS_HANE_CASH_COUPON = "GAME_CAT_IS_HANE_CASH";
    String GAME_CAT_ADVER_STATE = "GAME_CAT_ADVER_STATE";
    String GAME_CAT_ADVER_URL = "GAME_CAT_ADVER_URL";
    String GAME_CAT_SWITCH_ACTION = "GAME_CAT_SWITCH_ACTION";
}
