/*
 * Process-wide store for user-related settings, each read and written through plain accessors.
 * These are the agreement, home, cashier and privacy page addresses, the account feature switches,
 * the anti-addiction links, the advert and activity URLs and the float message. Only the advert
 * and activity getters change their value, swapping in the pre-release domain in environment 3.
 * The static saveLocalUserInformation writes a logged-in user's accounts, token and ids into the
 * shared preference cache.
 */
package com.telvetix.sdk.lib.common.common.config;

import android.text.TextUtils;

import com.talvadex.utils.AppCacheSharedPreferences;
import com.talvadex.utils.TLog;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.model.FloatShowMsg;
import com.telvetix.sdk.lib.common.model.TapUserInfo;
import com.telvetix.sdk.lib.common.model.User;

/**
 * 用户相关信息管理
 */

public class UserInfoConfig {

    private static UserInfoConfig instance;

    /**
     * The private constructor leaves getInstance as the only way to get an instance.
     */
    private UserInfoConfig() {

    }

    /**
     * Whether the registration agreement has been checked; false until setHasCheckRegistAgreement
     * runs.
     */
    private boolean hasCheckRegistAgreement;

    private String webAgreementUrl;

    private String webHomeUrl;

    public String getWebAgreementUrl() {
        return webAgreementUrl;
    }

    public void setWebAgreementUrl(String webAgreementUrl) {
        this.webAgreementUrl = webAgreementUrl;
    }

    public String getWebHomeUrl() {
        return webHomeUrl;
    }

    public void setWebHomeUrl(String webHomeUrl) {
        this.webHomeUrl = webHomeUrl;
    }

    // 收银台页面地址（/sdk/init 下发的域名）
    private String payWebUrl;

    public String getPayWebUrl() {
        return payWebUrl;
    }

    public void setPayWebUrl(String payWebUrl) {
        this.payWebUrl = payWebUrl;
    }

    public boolean isHasCheckRegistAgreement() {
        return hasCheckRegistAgreement;
    }

    public void setHasCheckRegistAgreement(boolean hasCheckRegistAgreement) {
        this.hasCheckRegistAgreement = hasCheckRegistAgreement;
    }

    public static UserInfoConfig getInstance() {
        if (instance == null) {
            // Double-checked creation: the second null test inside the class lock stops two
            // threads that both saw null from each creating an instance.
            synchronized (UserInfoConfig.class) {
                if (instance == null) {
                    instance = new UserInfoConfig();
                }
            }
        }

        return instance;
    }

    /**
     * 用户帐号系统功能点（/sdk/init/user，登录页打开时取得）：快速注册、手机验证码登录、TapTap 登录的入口，
     * 快速注册是否先过滑动验证，以及隐私政策和儿童隐私政策的地址。未取得前开关都为 false。
     */
    private boolean quickRegisterSwitch;

    private boolean phoneCodeSwitch;

    private boolean taptapLoginSwitch;

    private boolean hasSlidingValidation;

    private String privacyUrl;

    private String childrensPrivacy;

    public boolean isQuickRegisterWitch() {
        return quickRegisterSwitch;
    }

    public void setQuickRegisterSwitch(boolean quickRegisterSwitch) {
        this.quickRegisterSwitch = quickRegisterSwitch;
    }

    public boolean isPhoneCodeSwitch() {
        return phoneCodeSwitch;
    }

    public void setPhoneCodeSwitch(boolean phoneCodeSwitch) {
        this.phoneCodeSwitch = phoneCodeSwitch;
    }

    public boolean isTaptapLoginSwitch() {
        return taptapLoginSwitch;
    }

    public void setTaptapLoginSwitch(boolean taptapLoginSwitch) {
        this.taptapLoginSwitch = taptapLoginSwitch;
    }

    public boolean isHasSlidingValidation() {
        return hasSlidingValidation;
    }

    public void setHasSlidingValidation(boolean hasSlidingValidation) {
        this.hasSlidingValidation = hasSlidingValidation;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getChildrensPrivacy() {
        return childrensPrivacy;
    }

    public void setChildrensPrivacy(String childrensPrivacy) {
        this.childrensPrivacy = childrensPrivacy;
    }

    /**
     * TapTap 防沉迷：登录用户的实名状态，以及实名认证、防沉迷指引、防沉迷说明三个页面的地址
     */
    private TapUserInfo tapUserInfo;

    private String userIdentityLink;

    private String preventGuideLink;

    private String preventIndulgeLink;

    public TapUserInfo getTapUserInfo() {
        return tapUserInfo;
    }

    public void setUserIdentityLink(String userIdentityLink) {
        this.userIdentityLink = userIdentityLink;
    }

    public void setPreventGuideLink(String preventGuideLink) {
        this.preventGuideLink = preventGuideLink;
    }

    public void setPreventIndulgeLink(String preventIndulgeLink) {
        this.preventIndulgeLink = preventIndulgeLink;
    }

    private String adverUrl;

    private String activityUrl;

    private FloatShowMsg floatShowMsg;

    public String getAdverUrl() {
        // 环境 3 时切换到预发布域名
        if (Config.getEnvironment() == 3 && !TextUtils.isEmpty(adverUrl)) {
            adverUrl = adverUrl.replace("web.sdk.example", "web-pre.sdk.example");
        }
        return adverUrl;
    }

    public void setAdverUrl(String adverUrl) {
        this.adverUrl = adverUrl;
    }

    public String getActivityUrl() {
        // Same in-place rewrite as getAdverUrl; empty or null values are returned untouched in
        // every environment.
        if (Config.getEnvironment() == 3 && !TextUtils.isEmpty(activityUrl)) {
            activityUrl = activityUrl.replace("web.sdk.example", "web-pre.sdk.example");
        }
        return activityUrl;
    }

    public void setActivityUrl(String activityUrl) {
        this.activityUrl = activityUrl;
    }

    public FloatShowMsg getFloatShowMsg() {
        return floatShowMsg;
    }

    public void setFloatShowMsg(FloatShowMsg floatShowMsg) {
        this.floatShowMsg = floatShowMsg;
    }

    /**
     * Needs a user with non-null base info, since the account and phone steps all call
     * getUserBaseInfo. Values go into the preference cache under fixed keys;
     * SDKLogoutCallBackUtil.cancelLogin blanks the GameCatToken key written here.
     */
    public static void saveLocalUserInformation(User mUser) {
        // The current account falls back from mobile to CustomAccount to PlatAccount. With an
        // empty mobile and a CustomAccount of "abc", GameCatCurrentAccount becomes "abc". If all
        // three are empty it stores the PlatAccount value as it is.
        String currentAccount = mUser.getUserBaseInfo().getMobile();
        if (TextUtils.isEmpty(currentAccount)) {
            currentAccount = mUser.getUserBaseInfo().getCustomAccount();
        }

        if (TextUtils.isEmpty(currentAccount)) {
            currentAccount = mUser.getUserBaseInfo().getPlatAccount();
        }

        AppCacheSharedPreferences.putCacheString("GameCatCurrentAccount", currentAccount);
        AppCacheSharedPreferences.putCacheString("GameCatAccount", mUser.getUserBaseInfo().getPlatAccount());
        AppCacheSharedPreferences.putCacheString("GameCustomAccount", mUser.getUserBaseInfo().getCustomAccount());

        AppCacheSharedPreferences.putCacheString("GameCatToken", mUser.getToken());
        AppCacheSharedPreferences.putCacheString("openId", mUser.getOpenId());
        AppCacheSharedPreferences.putCacheString("userId", mUser.getUid());
        // GameCatPhoneNumber keeps the raw mobile value, which may be empty even when the current
        // account came from another field.
        AppCacheSharedPreferences.putCacheString("GameCatPhoneNumber", mUser.getUserBaseInfo().getMobile());

        // Logging only happens when isDebug() returns true.
        if (Config.isDebug()) {
            TLog.d("account: " +  mUser.getUserBaseInfo().getPlatAccount()
                    + "\n" + "openId: " + mUser.getOpenId()
                    + "\n" + "uid: " + mUser.getUid());
        }
    }
}
