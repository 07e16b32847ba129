/*
 * Lists string keys as interface constants, so every field is implicitly public, static and final.
 * The key is the literal on the right, not the constant's name: GAME_CAT_BRAND_RESOURCE_VERSION
 * resolves to "BRAND_RESOURCE_VERSION" and GAME_CAT_CP_ID to "gcCpId". Changing a literal
 * therefore changes the key itself, and any lookup by the old string stops matching.
 */
package com.telvetix.sdk.lib.common.model;

public interface SharePreferenceConstant {
    String GAME_CAT_AES_KEY = "AESKey";
    String GAME_CAT_APP_KEY = "AppKey";
    String GAME_CAT_GAME_ID ="gameId";
    String GAME_CAT_THIRD_PARTY_LOGIN_REGISTER_REPORT = "GAME_CAT_THIRD_PARTY_LOGIN_REGISTER_REPORT";
    String GAME_CAT_USER_ID="userId";
    /**
     * Holds the same literal, "openId", as GameCatSDKConstant.OPENID, so the two cannot be told
     * apart by value.
     */
    String GAME_CAT_OPEN_ID = "openId";
    String GAME_CAT_EXIT = "GAME_CAT_EXIT";
    String GAME_CAT_THEME_COLOR = "gamecatthemecolor";
    String GAME_CAT_CP_ID = "gcCpId";
    String GAME_CAT_ENVIRONMENT = "Environment";
    String GAME_CAT_IS_FIRST_RUN = "GAME_CAT_IS_FIRST_RUN";
    String GAME_CAT_ACCOUNT = "GameCatAccount";
    String GAME_CAT_CUSTOM_ACCOUNT = "GameCustomAccount";
    String GAME_CAT_CURRENT_ACCOUNT = "GameCatCurrentAccount";
    String GAME_CAT_TOKEN = "GameCatToken";
    String GAME_CAT_IS_BRAND = "GAME_CAT_IS_BRAND";
    String GAME_CAT_OLD_BRAND_ICON = "GAME_CAT_OLD_BRAND_ICON";
    String GAME_CAT_OLD_BRAND_HIDE_ICON = "GAME_CAT_OLD_BRAND_HIDE_ICON";
    String GAME_CAT_OLD_BRAND_SPLASH_LAND = "GAME_CAT_OLD_BRAND_SPLASH_LAND";
    String GAME_CAT_OLD_BRAND_SPLASH_VERTICAL = "GAME_CAT_OLD_BRAND_SPLASH_VERTICAL";
    String GAME_CAT_BRAND_ICON = "GAME_CAT_BRAND_ICON";
    String GAME_CAT_BRAND_HIDE_ICON = "GAME_CAT_BRAND_HIDE_ICON";
    String GAME_CAT_BRAND_RESOURCE_VERSION = "BRAND_RESOURCE_VERSION";
    String GAME_CAT_OLD_BRAND_RESOURCE_VERSION = "BRAND_OLD_RESOURCE_VERSION";
    String GAME_CAT_BRAND_SPLASH_LAND="GAME_CAT_BRAND_SPLASH_LAND";
    String GAME_CAT_BRAND_SPLASH_VERTICAL="GAME_CAT_BRAND_SPLASH_VERTICAL";
    String GAME_CAT_PHONE_NUMBER = "GameCatPhoneNumber";
    String GAME_CAT_BRAND_NAME="GAME_CAT_BRAND_NAME";
    String GAME_CAT_BRAND_COIN_NAME="gamecatBrandCoinName";
    String GAME_CAT_BINDING_CHANNEL_ID = "userGameBindingChannelId";
    String GAME_CAT_RESOURCE_UPDATE_STATE = "GAME_CAT_RESOURCE_UPDATE_STATE";
    String GAME_CAT_BRAND_ID = "GAME_CAT_BRAND_ID";
    String GAME_CAT_SCREEN_ORIENTATION = "SCREEN_ORIENTATION";
    String GAME_CAT_SWITCH_ACTION = "GAME_CAT_SWITCH_ACTION";
    String GAME_CAT_HAS_REQUESTED_PERMISSION = "GAME_CAT_HAS_REQUESTED_PERMISSION";
    /**
     * Unlike every other literal here, this one ends in an underscore.
     */
    String GAME_CAT_SHOW_BINDPHONE_UI="GAME_CAT_SHOW_BINDPHONE_UI_";
    String GAME_CAT_ONE_KEY_LOGIN_TOKEN = "GAME_CAT_ONE_KEY_LOGIN_TOKEN";
    /**
     * One of the few all-lowercase literals; string matching is case-sensitive, so "isHint" would
     * be a different key.
     */
    String GAME_CAT_FLOAT_IS_HINT = "ishint";//浮标消息气泡isHint
    String GAME_CAT_ONE_KEY_BIND_FAIL_USER = "GAME_CAT_ONE_KEY_BIND_FAIL_USER";
}
