/*
 * Lazily created holder for two flags: whether the user login page is open, and
 * isInstallWeChatOrAli. Both read false until a setter runs.
 */
package com.telvetix.sdk.lib.common.common.config;

public class AppInfoManager {

    private static AppInfoManager instance;

    private boolean isOpenUserLoginPage = false;

    private boolean isInstallWeChatOrAli;

    public boolean isInstallWeChatOrAli() {
        return isInstallWeChatOrAli;
    }

    public void setInstallWeChatOrAli(boolean installWeChatOrAli) {
        isInstallWeChatOrAli = installWeChatOrAli;
    }

    /**
     * The first call creates the instance, and later calls return that same one.
     */
    public static AppInfoManager getInstance() {
        if (instance == null) {
            instance = new AppInfoManager();
        }

        return instance;
    }

    public boolean isOpenUserLoginPage() {
        return isOpenUserLoginPage;
    }

    public void setOpenUserLoginPage(boolean openUserLoginPage) {
        isOpenUserLoginPage = openUserLoginPage;
    }
}
