/*
 * Runs the SDK's startup against the server. init stores the game environment in Config, reads the
 * host activity's manifest orientation, then sends three independent requests: brand info, device
 * init and feature switches. It also prepares the local database when write permission is granted.
 * Each response is decrypted from "data" with the Config AES key only when "code" is "000", and
 * its values go into Config, UserInfoConfig or cached preferences. Three per-request counters,
 * shared by the callbacks and the network listener, cap retries. When the network returns, any
 * request past its cap is reset and sent again; synSo separately downloads a replacement .so file.
 */
package com.telvetix.sdk.app.dlproxy.bridge;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.talvadex.sdk.GCConfig;
import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.GameCatSDKListener;
import com.talvadex.sdk.SoManager;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.talvadex.utils.GCUtils;
import com.telvetix.sdk.app.permission.PermissionUtil;
import com.telvetix.sdk.app.uitl.DownloadUtil;
import com.telvetix.sdk.lib.common.common.callback.NetWorkReceiver;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.util.AES.AESUtil;
import com.telvetix.sdk.lib.common.common.util.ServerResourceManager;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.database.UserCenterDatabaseConstant;
import com.telvetix.sdk.lib.common.model.BrandInfo;
import com.telvetix.sdk.lib.common.model.DomainInfo;
import com.telvetix.sdk.lib.common.model.SdkInitInfo;
import com.telvetix.sdk.lib.common.model.SwitchBean;
import com.telvetix.sdk.lib.common.network.AppConfig;
import com.telvetix.sdk.lib.common.network.GameCatApi;
import com.telvetix.sdk.lib.database.ApiTableClazzDeclare;
import com.telvetix.sdk.lib.database.DatabaseCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServiceControler implements NetWorkReceiver.NetWorkListener {

    // 实例对象
    private static ServiceControler instance;
    /**
     * Replaced on every getInstance call, so sdkInit and the network-triggered retries use the
     * most recently supplied activity.
     */
    private Activity hostActivity;

    //不同接口已尝试次数
    private int getInitInfoTimes = 0, getSwitchStatusTimes = 0,getBrandInfoTimes = 0;

    /**
     * Registers with the NetWorkReceiver singleton; the constructor is private and only reached
     * from getInstance, so the listener is added when the single instance is built.
     */
    private ServiceControler(Activity activity) {
        this.hostActivity = activity;
        NetWorkReceiver.getInstance().addNetWorkListener(this);
    }

    /**
     * 创建实例
     */
    public static ServiceControler getInstance(Activity activity) {
        // Double-checked locking builds the instance on first use only; later calls skip
        // construction and use the activity argument just for the replacement below.
        if (instance == null) {
            synchronized (ServiceControler.class) {
                if (instance == null) {
                    instance = new ServiceControler(activity);
                }
            }
        }
        // 宿主 Activity 重建后再初始化时，改用新的 Activity
        instance.hostActivity = activity;
        return instance;
    }

    /**
     * 检测更新so
     */
    public void synSo() {
        // Only a "000" code leads to decrypting "data" and reading "soPath"; optString yields
        // empty strings rather than throwing when a field is missing.
        GameCatApi.hotUpdate(new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject jsonObjectData) {
                try {
                    String code = jsonObjectData.optString("code");
                    String data = jsonObjectData.optString("data");
                    if ("000".equals(code)) {
                        String result = AESUtil.decryptAES(data, Config.getAESKey());
                        Log.d("ServiceControler", "hotUpdate:onSuccess" + result);
                        JSONObject jsonObject = new JSONObject(result);
                        // The URL goes straight to the downloader, which writes into the update
                        // file supplied by SoManager.
                        String url = jsonObject.optString("soPath");
                        //自动下载
                        DownloadUtil.get().download(SoManager.getInstance().getUpdateSoFile(), url
                                , new DownloadUtil.OnDownloadListener() {
                                    @Override
                                    public void onDownloadSuccess(File file) {
                                        Log.d("ServiceControler", "onDownloadSuccess:" + file.getName());
                                        // The GAME_CAT_EXIT cached flag is set only after a
                                        // download completes.
                                        AppCacheSharedPreferences.putCacheBoolean("GAME_CAT_EXIT", true);
                                    }

                                    @Override
                                    public void onDownloading(int progress) {
                                    }

                                    @Override
                                    public void onDownloadFailed() {
                                        Log.d("ServiceControler", "onDownloadFailed:");
                                        // Removes whatever was written to the update file, so a
                                        // failed download leaves no partial library behind.
                                        GCUtils.delAllFile(SoManager.getInstance().getUpdateSoFile());
                                    }
                                });
                    }
                } catch (Exception e) {
                    // A parse or decryption error ends the update check; nothing is retried.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                // No retry here: a failed hot-update request is only logged.
                Log.d("ServiceControler", "hotUpdate:onFail");
            }
        });
    }

    /**
     * 接口初始化
     */
    public void init(GCConfig gcConfig) {
        try {
            Log.d("GCConfig", "GCConfig：" + gcConfig.toString());
            // Config is filled first because later steps read from it; sdkInit, for example, reads
            // the game id and the AES key used to decrypt responses.
            Config.setEnvironment(gcConfig.getGameId(), gcConfig.getEnvironment(), gcConfig.getAESKey(),
                    gcConfig.getCpId(), gcConfig.getAppKey());
            initIsLanscape(hostActivity);
            serviceInit();
            // The database is created here only when write permission is already held at this
            // moment.
            boolean isHavePermission = PermissionUtil.hasWritePermission(hostActivity);
            if (isHavePermission) {
                //创建本地数据库
                goToCreateDatabase(hostActivity);
            }
            PermissionUtil.initPermission(hostActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * initContext runs outside the try so the context is bound even if declaring the table fails;
     * user information columns are the only table class declared.
     */
    private void goToCreateDatabase(Activity activity) {
        //创建本地数据库
        DatabaseCache.getInstance().initContext(activity);
        try {
            DatabaseCache.getInstance().declareColumnsClass(new ApiTableClazzDeclare() {
                @Override
                public ArrayList<Class<?>> getTableClazzDeclare() {
                    ArrayList<Class<?>> clazzList = new ArrayList<Class<?>>();
                    clazzList.add(UserCenterDatabaseConstant.UserInformationColumns.class);
                    return clazzList;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务初始化
     */
    public void serviceInit() {
        // Resetting all three counters gives each request a fresh retry budget, whatever earlier
        // runs used.
        getInitInfoTimes = 0;
        getSwitchStatusTimes = 0;
        getBrandInfoTimes = 0;
        //通过游戏标识获取品牌信息
        getBrandInfo();
        //sdk初始化
        sdkInit(hostActivity);
        //获取开关状态信息
        getSwitchStatus();
    }

    /**
     * 获取品牌信息
     */
    private void getBrandInfo(){
        // Nothing is sent once the counter exceeds 3; onFail calls back into this method, so
        // network failures retry until this guard stops them.
        if (getBrandInfoTimes > 3) return;
        GameCatApi.getBrandInfo(new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject jsonObjectData) {
                try {
                    // 获取Json的“code”值
                    String returnCode = jsonObjectData.getString("code");
                    // A code other than "000" leaves stored brand data unchanged and is not
                    // retried; only onFail retries.
                    if (returnCode.equals("000")) {
                        String result = jsonObjectData.getString("data");
                        String data = AESUtil.decryptAES(result, Config.getAESKey());
                        BrandInfo brandInfo = JSON.parseObject(data, BrandInfo.class);
                        // Stored version -1 means default resources are in use, so the first
                        // branded response records its assets and version as the old set. Example:
                        // stored -1 and server version 3 saves old version 3, then 3 > 3 fails and
                        // no new set is written; a later server version 4 > 3 saves the new set. A
                        // non-numeric version throws NumberFormatException, which is caught below
                        // and also skips preloading.
                        if (brandInfo != null) {
                            // 记录品牌标识
                            Config.saveBrandId(brandInfo.getBrandId());
                            // 记录品牌名字
                            Config.saveBrandName(brandInfo.getSdkName());
                            // 记录是否有自有品牌
                            Config.saveBrandState(brandInfo.isHasBrand());
                            //主题颜色
                            Config.saveThemeColor(brandInfo.getThemeColor());
                            // 确保有自有品牌
                            if (brandInfo.isHasBrand()) {
                                // 当前的资源文件版本是默认版本时
                                if (Integer.parseInt(Config.getOldResourceVersion()) == -1) {
                                    // 记录旧的悬浮球图标
                                    Config.saveOldBrandIcon(brandInfo.getIcon());
                                    // 记录旧的悬浮球贴边隐藏图标
                                    Config.saveOldBrandHideIcon(brandInfo.getHalfIcon());
                                    // 记录旧的竖屏启动图
                                    Config.saveOldBrandSplashVertical(brandInfo.getVerticalPath());
                                    // 记录旧的横屏启动图
                                    Config.saveOldBrandSplasLand(brandInfo.getHorizontalPath());
                                    //记录旧的资源文件版本
                                    Config.saveOldResourceVersion(brandInfo.getBrandVersion());
                                }
                                // 品牌资源的最新版本
                                String brandVersionName = brandInfo.getBrandVersion();
                                // 当有新的资源文件时
                                if (!TextUtils.isEmpty(brandVersionName)
                                        && Integer.parseInt(brandVersionName)
                                        > Integer.parseInt(Config.getOldResourceVersion())) {
                                    // 记录新的悬浮球图标
                                    Config.saveBrandIcon(brandInfo.getIcon());
                                    // 记录新的悬浮球贴边隐藏图标
                                    Config.saveBrandHideIcon(brandInfo.getHalfIcon());
                                    // 记录新的竖屏启动图
                                    Config.saveBrandSplashVertical(brandInfo.getVerticalPath());
                                    // 记录新的横屏启动图
                                    Config.saveBrandSplasLand(brandInfo.getHorizontalPath());
                                    //记录新的资源文件版本
                                    Config.saveResourceVersion(brandInfo.getBrandVersion());
                                }
                                // 资源文件的预加载
                                ServerResourceManager.getInstance().preloadImageResource();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse and decrypt errors are only logged and do not trigger a retry.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(String msg) {
                // Recursion is the retry; the guard at the top ends it once the counter passes 3.
                getBrandInfo();
            }
        });
        // Incremented when the request is issued, not in a callback, so every request sent counts
        // once.
        getBrandInfoTimes++;
    }

    /**
     * sdk初始化
     */
    private void sdkInit(final Activity activity) {
        // Unlike the other two requests, running out of sdkInit retries shows the player a toast
        // before giving up.
        if (getInitInfoTimes > 3) {
            Toast.makeText(activity, "初始化失败，请重启游戏!", Toast.LENGTH_LONG).show();
            return;
        }
        final AppConfig appConfig = AppConfig.getAppConfig(activity);
        String systemId = "";
        //判断是否有修改系统设置的权限
        boolean modifySystemSettingsPermission = PermissionUtil.haveWriteSettingPermission(activity);
        // Each device code is read only under its matching permission; without it an empty string
        // is sent in its place.
        if (modifySystemSettingsPermission) {
            systemId = appConfig.getDeviceCode1(activity);
        }
        String sharedId = appConfig.getDeviceCode2();
        String sdId = "";
        boolean writePermission = PermissionUtil.hasWritePermission(activity);
        if (writePermission) {
            sdId = appConfig.getDeviceCode3();
        }

        // Game and channel ids come from Config, so init must have set the environment before this
        // runs.
        GameCatApi.sdkInit(Config.getGameId(), Config.getChannelId(), systemId, sharedId, sdId, new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject jsonObjectData) {
                try {
                    String code = jsonObjectData.getString("code");
                    if (code.equals("000")) {
                        String result = jsonObjectData.getString("data");
                        String data = AESUtil.decryptAES(result, Config.getAESKey());
                        SdkInitInfo sdkInitInfo = JSON.parseObject(data, SdkInitInfo.class);
                        if (sdkInitInfo != null) {
                            if (!TextUtils.isEmpty(sdkInitInfo.getSid())) {
                                //保存服务端下发的设备id
                                appConfig.saveEquid(sdkInitInfo.getSid(), activity);
                            }
                            List<DomainInfo> domainInfoList = sdkInitInfo.getDomains();
                            if (domainInfoList != null && domainInfoList.size() > 0) {
                                for (DomainInfo domainInfo : domainInfoList) {
                                    if (domainInfo != null) {
                                        // Environment 5 matches the "_2" aliases, every other
                                        // environment the plain ones; unmatched aliases are
                                        // ignored, and if an alias repeats, the later entry's URL
                                        // overwrites the earlier one.
                                        if (Config.getEnvironment() == 5) {
                                            if (TextUtils.equals("index_com_2", domainInfo.getDomainAlias())) {
                                                UserInfoConfig.getInstance().setWebHomeUrl(domainInfo.getDomainUrl());
                                            } else if (TextUtils.equals("qqLogin_com_2", domainInfo.getDomainAlias())) {
                                                AppCacheSharedPreferences.putCacheString("QQ_AUTO_LOGIN_URL", domainInfo.getDomainUrl());
                                            } else if (TextUtils.equals("registerProtocol_com_2", domainInfo.getDomainAlias())) {
                                                UserInfoConfig.getInstance().setWebAgreementUrl(domainInfo.getDomainUrl());
                                            } else if (TextUtils.equals("pay_com_2", domainInfo.getDomainAlias())) {
                                                UserInfoConfig.getInstance().setPayWebUrl(domainInfo.getDomainUrl());
                                            }
                                        } else {
                                            if (TextUtils.equals("index_com", domainInfo.getDomainAlias())) {
                                                UserInfoConfig.getInstance().setWebHomeUrl(domainInfo.getDomainUrl());
                                            } else if (TextUtils.equals("qqLogin_com", domainInfo.getDomainAlias())) {
                                                AppCacheSharedPreferences.putCacheString("QQ_AUTO_LOGIN_URL", domainInfo.getDomainUrl());
                                            } else if (TextUtils.equals("registerProtocol_com", domainInfo.getDomainAlias())) {
                                                UserInfoConfig.getInstance().setWebAgreementUrl(domainInfo.getDomainUrl());
                                            } else if (TextUtils.equals("pay_com", domainInfo.getDomainAlias())) {
                                                UserInfoConfig.getInstance().setPayWebUrl(domainInfo.getDomainUrl());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        String err = jsonObjectData.getString("message");
                        // A non-"000" code is only logged; unlike onFail it does not retry.
                        Log.d("sdkInit", err + "接口初始化信息失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("sdkInit", "接口初始化信息失败！");
                }
            }

            @Override
            public void onFail(String msg) {
                Log.d("sdkInit", msg + "接口初始化信息失败！");
                // Retries through the same method, where the counter check ends the loop and shows
                // the toast.
                sdkInit(activity);
            }
        });
        getInitInfoTimes++;
    }

    /**
     * 获取开关状态信息
     */
    private void getSwitchStatus() {
        // Same cap as getBrandInfo: nothing is sent once the counter exceeds 3.
        if (getSwitchStatusTimes > 3) return;
        GameCatApi.getSwitchStatus(new GameCatSDKListener() {
            @Override
            public void onSuccess(JSONObject jsonObjectData) {
                try {
                    String returnCode = jsonObjectData.getString("code");
                    if (returnCode.equals("000")) {
                        String data = jsonObjectData.getString("data");
                        String dataAES = AESUtil.decryptAES(data, Config.getAESKey());
                        SwitchBean switchBean = JSON.parseObject(dataAES, SwitchBean.class);
                        // A "000" response without bizSwitch, like a non-"000" code, stores all
                        // three switches off and therefore sends no broadcast.
                        if (switchBean != null && switchBean.getBizSwitch() != null) {
                            saveSwitchStatus(switchBean.getBizSwitch().isMobileStatus(),
                                    switchBean.getBizSwitch().isOtherStatus(), switchBean.getBizSwitch().isCustomStatus());
                        } else {
                            saveSwitchStatus(false, false, false);
                        }
                    } else {
                        saveSwitchStatus(false, false, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // On a parse or decryption error the fallback is mobile and account switches
                    // on and QQ off; because a switch is on, listeners are notified.
                    saveSwitchStatus(true, false, true);
                }
            }

            @Override
            public void onFail(String msg) {
                // Each failed attempt writes the fallback and broadcasts before retrying, so
                // listeners can receive several broadcasts in one run.
                saveSwitchStatus(true, false, true);
                getSwitchStatus();
            }
        });
        getSwitchStatusTimes++;
    }

    /**
     * 保存开关数据到本地
     *
     * @param mobileSwitch 手机号注册开关
     * @param qqSwitch     qq登录开关
     * @param accountSwitch 账号注册开关
     */
    private void saveSwitchStatus(boolean mobileSwitch, boolean qqSwitch, boolean accountSwitch) {
        //存储开关信息数据到本地
        AppCacheSharedPreferences.putCacheBoolean("GAME_CAT_PHONE_SWITCH", mobileSwitch);
        AppCacheSharedPreferences.putCacheBoolean("GAME_CAT_QQ_LOGIN_SWITCH", qqSwitch);
        AppCacheSharedPreferences.putCacheBoolean("GAME_CAT_ACCOUNT_SWITCH", accountSwitch);
        // Listeners are notified only when at least one switch is on; an all-off result is stored
        // without a broadcast.
        if (mobileSwitch || qqSwitch || accountSwitch) {
            Intent intent = new Intent();
            intent.setAction("GAME_CAT_SWITCH_ACTION");
            // The broadcast context comes from GCManager's activity, not from hostActivity.
            LocalBroadcastManager.getInstance(GCManager.getInstance().getActivity()).sendBroadcast(intent);
        }

    }

    /**
     * mainifest中设置横竖屏判定
     */
    public void initIsLanscape(Activity activity) {
        try {
            // Loads every activity entry declared in this package's manifest to find the one for
            // the host's runtime class.
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
            ActivityInfo[] infos = info.activities;
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    // Compares fully qualified class names; if no entry matches, Config keeps
                    // whatever orientation it already had.
                    if (activity.getClass().getName().equals(infos[i].name)) {
                        Log.d("orientation", "ActivityInfo方向" + infos[i].screenOrientation);
                        Config.setScreenOrientation(infos[i].screenOrientation);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * State 0 is treated as no network; any other value restarts only the requests that ran out of
     * retries.
     */
    @Override
    public void onNetWorkChanged(int netWorkState) {
        //检测是否无网络
        if (netWorkState != 0) {
            //如果获取品牌信息未成功就继续获取
            if (getBrandInfoTimes > 3) {
                // A request that succeeded or is still within its budget has a counter of 3 or
                // less, so it is neither reset nor resent.
                getBrandInfoTimes = 0;
                getBrandInfo();
            }
            //如果游戏初始化信息未成功就继续获取
            if (getInitInfoTimes > 3) {
                getInitInfoTimes = 0;
                sdkInit(hostActivity);
            }
            //如果开关状态信息未成功就继续获取
            if (getSwitchStatusTimes > 3) {
                getSwitchStatusTimes = 0;
                getSwitchStatus();
            }
        }

    }

}
