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

    public GCConfig(String gameId, int environment, String aesKey, String cpId, String appKey) {
        this.gameId = gameId;
        this.environment = environment;
        this.aesKey = aesKey;
        this.cpId = cpId;
        this.appKey = appKey;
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
        return 0;
    }

    public int getSplashPage() {
        return splashPage;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getTapTapAppId() {
        return "";
    }

    public int getPlatform() {
        return 0;
    }

    public String getWxAppId() {
        return "";
    }

    @Override
    public String toString() {
        return "GCConfig{gameId=" + gameId + ", environment=" + environment + ", cpId=" + cpId + "}";
    }
}
