/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.sdk;

public class GCConfig {
    private String gameId;
    private int environment = 1;
    private String aesKey;
    private String cpId;
    private String appKey;
    private int splashPage;
    private int loginType;
    private int toutiaoAppId;
    private String tapTapAppId = "";
    private String wxAppId = "";

    public GCConfig(String gameId, int environment, String aesKey, String cpId, String appKey) {
        this.gameId = gameId;
        this.environment = environment;
        this.aesKey = aesKey;
        this.cpId = cpId;
        this.appKey = appKey;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setSplashPage(int splashPage) {
        this.splashPage = splashPage;
    }

    public void setToutiaoAppId(int toutiaoAppId) {
        this.toutiaoAppId = toutiaoAppId;
    }

    public void setTapTapAppId(String tapTapAppId) {
        this.tapTapAppId = tapTapAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getGameId() {
        return gameId;
    }

    public int getEnvironment() {
        return environment;
    }

    public String getAESKey() {
        return aesKey;
    }

    public String getCpId() {
        return cpId;
    }

    public String getAppKey() {
        return appKey;
    }

    public int getToutiaoAppId() {
        return toutiaoAppId;
    }

    public int getSplashPage() {
        return splashPage;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getTapTapAppId() {
        return tapTapAppId;
    }

    public int getPlatform() {
        return 0;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    @Override
    public String toString() {
        return "GCConfig{gameId=" + gameId + ", environment=" + environment + ", cpId=" + cpId + "}";
    }
}
