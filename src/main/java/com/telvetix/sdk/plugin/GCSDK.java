/*
 * Static entry points that a game calls to drive the SDK. init wires up crash reporting, caching,
 * lifecycle forwarding and the service controller, then ends in splash, which either reports init
 * success at once or opens the splash plugin activity. Login and recharge follow the same pattern:
 * register a callback in a shared callback utility, then open a plugin activity through
 * GcAgentManager by class name, and the result comes back through that callback. The methods share
 * their state only through singletons such as GCManager, GcAgentManager, Config and
 * UserInfoConfig. Apart from login, which delegates to startLogin, each public method catches
 * Exception, so no failure reaches the caller.
 */
package com.telvetix.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talvadex.sdk.GCConfig;
import com.talvadex.sdk.GCInitListener;
import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.GameCatSDKListener;
import com.talvadex.sdk.ILoginListener;
import com.talvadex.sdk.PayParams;
import com.talvadex.sdk.RoleParams;
import com.talvadex.sdk.SDKParams;
import com.talvadex.sdk.lifecycle.GCLifeCycle;
import com.talvadex.sdk.lifecycle.OnCycleListener;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.telvetix.sdk.app.dlproxy.bridge.FloatLifeCycleManager;
import com.telvetix.sdk.app.dlproxy.bridge.ServiceControler;
import com.telvetix.sdk.app.floatwindow.manager.FloatWindowManager;
import com.telvetix.sdk.app.floatwindow.miaoview.MiaoPersenter;
import com.telvetix.sdk.app.floatwindow.personal.DisplayPersenter;
import com.telvetix.sdk.app.logout.activity.LogoutActivity;
import com.telvetix.sdk.app.pay.activity.WebPayActivity;
import com.telvetix.sdk.app.pay.interf.GameCatPayInterf;
import com.telvetix.sdk.app.personal.interf.GCActivityResult;
import com.telvetix.sdk.app.splash.activity.SplashActivity;
import com.telvetix.sdk.app.uitl.TouTiaoUtil;
import com.telvetix.sdk.app.uitl.TrackingUtil;
import com.telvetix.sdk.app.usercenter.activity.UserActivity;
import com.telvetix.sdk.lib.common.alianalytics.CrashHandler;
import com.telvetix.sdk.lib.common.alianalytics.GameCatMtaAnalytics;
import com.telvetix.sdk.lib.common.alianalytics.MtaCollect;
import com.telvetix.sdk.lib.common.base.AppManager;
import com.telvetix.sdk.lib.common.common.callback.SDKLoginCallBackUtil;
import com.telvetix.sdk.lib.common.common.callback.SDKLogoutCallBackUtil;
import com.telvetix.sdk.lib.common.common.callback.SDKPayCallBackUtil;
import com.telvetix.sdk.lib.common.common.config.AppInfoManager;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.util.ServerResourceManager;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.manager.CacheManager;
import com.telvetix.sdk.lib.common.manager.GcActivityLifeManager;
import com.telvetix.sdk.lib.common.manager.GcAgentManager;
import com.telvetix.sdk.lib.common.network.GameCatApi;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class GCSDK {
    /**
     * 初始化的接口；调用初始化的时候传递参数参考gcconfig
     *
     * @param activity
     * @param config
     */
    public static void init(final Activity activity, final GCConfig config) {
        // Declared outside the try so the catch block can still report failure; if reading it
        // throws, it stays null and no failure is reported.
        GCInitListener initListener = null;
        try {
            initListener = GCManager.getInstance().getInitListener();
            String channel = TouTiaoUtil.getChannel();
            // The channel, the game id and the toutiao app id from the passed config go to
            // initToutiao, which catches its own exceptions, so a missing library does not abort
            // init.
            initToutiao(activity, config.getGameId(), channel, config.getToutiaoAppId());
            // Environment is read from GCManager's stored config rather than the config argument,
            // and the application context is passed instead of the activity.
            CrashHandler.getInstance().init(activity.getApplicationContext(), GcAgentManager.getInstance().getSDKVerison(), GCManager.getInstance().getGCConfig().getEnvironment());
            GameCatMtaAnalytics.getInstance().init(activity);
            AppCacheSharedPreferences.init(activity);
            TrackingUtil.getInstance().initWithKeyAndChannelId(activity.getApplicationContext());
            // The cache is cleared on every init, so nothing cached from an earlier run survives a
            // restart.
            CacheManager.getInstance().clearCache(activity);
            // The returned instance is not used; the call is made only for what getInstance does
            // with this activity.
            FloatLifeCycleManager.getInstance(activity);

            // Forwards pause, destroy and resume from GCLifeCycle to GcActivityLifeManager, so the
            // SDK tracks the host activity's state.
            final OnCycleListener mOnCycleListener = new OnCycleListener() {

                @Override
                public void onPause() {
                    GcActivityLifeManager.getInstance().onPause();
                }

                @Override
                public void onDestroy() {
                    GcActivityLifeManager.getInstance().onDestroy();
                }

                @Override
                public void onResume() {
                    GcActivityLifeManager.getInstance().onResume();
                }
            };
            GCLifeCycle.getInstance(activity).addListener(mOnCycleListener);
            ServerResourceManager.getInstance().init(activity);
            // The controller is initialised with the config before synSo runs on the same
            // instance.
            ServiceControler.getInstance(activity).init(config);
            ServiceControler.getInstance(activity).synSo();
            MtaCollect.getInstance().catEvent("1");
            // splash runs last, so success is signalled only after every earlier step has finished
            // without throwing; any exception before this point goes to onInitFail instead.
            splash(activity);
        } catch (Exception e) {
            if (initListener != null) {
                initListener.onInitFail();
            }
        }
    }

    /**
     * Builds a TeaConfig by reflection: create a builder from the context, set app name, channel
     * and aid, call createTeaConfig, then pass the result to TeaAgent.init. The appName parameter
     * receives the game id. A missing class or method throws, the exception is printed, and the
     * method returns normally.
     */
    private static void initToutiao(Context activity, String appName, String channel, int aid) {
        try {
            Class teaAgentClass = Class.forName("com.ss.android.common.applog.TeaAgent");
            Class teaConfigBuilderClass = Class.forName("com.ss.android.common.applog.TeaConfigBuilder");
            Class teaConfigClass = Class.forName("com.ss.android.common.applog.TeaConfig");
            Method getTeaConfigBuilderCreate = teaConfigBuilderClass.getDeclaredMethod("create", Context.class);
            Method getSetAppName = teaConfigBuilderClass.getDeclaredMethod("setAppName", String.class);
            Method getSetChannel = teaConfigBuilderClass.getDeclaredMethod("setChannel", String.class);
            Method getSetAid = teaConfigBuilderClass.getDeclaredMethod("setAid", int.class);
            Method getBuilderCreateTeaConfig = teaConfigBuilderClass.getDeclaredMethod("createTeaConfig");

            // The Class object is passed as the invoke target; Method.invoke ignores the target
            // for static methods.
            Object teaConfigBuilder = getTeaConfigBuilderCreate.invoke(teaConfigBuilderClass, activity);
            getSetAppName.invoke(teaConfigBuilder, appName);
            getSetChannel.invoke(teaConfigBuilder, channel);
            getSetAid.invoke(teaConfigBuilder, aid);

            // createTeaConfig is called only after all three setters, so the config picks up their
            // values.
            Object teaConfig = getBuilderCreateTeaConfig.invoke(teaConfigBuilder);
            Method teaAgentInit = teaAgentClass.getDeclaredMethod("init", teaConfigClass);
            teaAgentInit.invoke(teaAgentClass, teaConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 平台的登陆接口，登陆成功和失败的回调参考GCInitListener
     *
     * @param activity
     */
    public static void login(final Activity activity) {
        // The listener is read outside any try block, and the login result goes to GCManager's
        // init listener.
        startLogin(activity, GCManager.getInstance().getInitListener());
    }

    /**
     * 打开登录页，登录结果回调给 initListener（调用方传的是 GCManager 的 GCInitListener）
     */
    public static void startLogin(final Activity activity, final GCInitListener initListener) {
        // Resets per-user state before showing the login page: it stops the service, blanks the ad
        // and activity URLs, clears the float message, resets agreement state and closes both
        // float windows, so nothing from a previous account stays visible.
        try {
            // The service stays stopped unless login succeeds; onSuccess restarts it, and onFail
            // leaves it stopped.
            GcAgentManager.getInstance().stopService(activity);
            UserInfoConfig.getInstance().setAdverUrl("");
            UserInfoConfig.getInstance().setActivityUrl("");
            UserInfoConfig.getInstance().setFloatShowMsg(null);

            Config.saveAgreementState(false);
            FloatWindowManager.getInstance().destroy(MiaoPersenter.class);
            FloatWindowManager.getInstance().destroy(DisplayPersenter.class);
            // Listeners are cleared before the new one is added, so repeated login calls do not
            // stack callbacks and each result is delivered once.
            SDKLoginCallBackUtil.getInstance().clear();
            SDKLoginCallBackUtil.getInstance().addLisener(new ILoginListener() {

                @Override
                public void onSuccess(String data) {
                    // The cookie is cleared and the service restarted before the game is told, so
                    // the game's success handler runs with the new session already in place.
                    CacheManager.getInstance().clearCookie(activity);
                    GcAgentManager.getInstance().startService(activity);
                    if (initListener != null) {
                        // String.valueOf turns a null payload into the text "null" rather than
                        // passing null on.
                        initListener.onLoginSuccess(String.valueOf(data));
                    }
                }

                @Override
                public void onFail(String msg) {
                    if (initListener != null) {
                        initListener.onLoginFail(String.valueOf(msg));
                    }
                }
            });
            GcAgentManager.getInstance().startPluginActivity(activity, UserActivity.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 充值接口，支付的结果回调在gamecatsdklistener
     *
     * @param activity
     * @param outPayParams
     * @param listener
     */
    public static void recharge(final Activity activity, final PayParams outPayParams, final GameCatSDKListener listener) {
        try {
            // The tag links the pay page result to this call's listener; for example, a clock
            // value of 12345 gives "tag_12345". Two recharges in the same millisecond get the same
            // tag.
            final String listenerTag = "tag_" + System.currentTimeMillis();
            SDKParams payParams = new SDKParams();
            // These seven entries are always put, even when a value is null or empty; the three
            // role fields below are added only when non-empty.
            payParams.put("amount", outPayParams.getAmount());
            payParams.put("description", outPayParams.getDescription());
            payParams.put("codeNo", outPayParams.getCodeNo());
            payParams.put("notifyUrl", outPayParams.getNotifyUrl());
            payParams.put("extend", outPayParams.getExtend());
            payParams.put("roleId", outPayParams.getRoleId());
            payParams.put("listenerTag", listenerTag);
            if (!TextUtils.isEmpty(outPayParams.getRoleName())) {
                payParams.put("roleName", outPayParams.getRoleName());
            }
            if (!TextUtils.isEmpty(outPayParams.getRoleServerName())) {
                payParams.put("roleServerName", outPayParams.getRoleServerName());
            }
            if (!TextUtils.isEmpty(outPayParams.getRoleServerId())) {
                payParams.put("roleServerId", outPayParams.getRoleServerId());
            }

            // The callback is built with the same tag that was put into payParams, and it forwards
            // success and failure unchanged to the caller's listener.
            SDKPayCallBackUtil.getInstance().addLisener(new GameCatPayInterf(listenerTag) {

                @Override
                public void onSuccess(JSONObject data) {
                    listener.onSuccess(data);
                }

                @Override
                public void onFail(String msg) {
                    listener.onFail(msg);
                }
            });
            // Opens the pay page with the packed parameters; the result arrives through the
            // callback registered above.
            GcAgentManager.getInstance().startPluginActivity(activity, WebPayActivity.class.getName(), payParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void splash(final Activity activity) {
        try {
            // For a branch other than GAME_CAT_BRAND_CAT with no old-brand splash set, no splash
            // is shown and init success is reported at once. Any other case, including the cat
            // branch, opens SplashActivity.
            if (Config.getGameCatBranch() != Config.GAME_CAT_BRAND_CAT && TextUtils.isEmpty(Config.getOldBrandSplasLand())) {
                GCInitListener gcInitListener = GCManager.getInstance().getInitListener();
                // With no init listener registered, the skip branch reports nothing.
                if (gcInitListener != null) {
                    gcInitListener.onInitSuccess();
                }
            } else {
                SDKParams params = new SDKParams();
                // The splash type comes from GCManager's stored config, and the page type marks
                // the activity as the splash page.
                params.put("type", GCManager.getInstance().getGCConfig().getSplashPage());
                params.put("pageType", SplashActivity.PAGE_TYPE_SPLASH);
                GcAgentManager.getInstance().startPluginActivity(activity, SplashActivity.class.getName(), params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 启动退出界面
     *
     * @param activity
     */
    public static void exit(final Activity activity) {
        try {
            GcAgentManager.getInstance().startPluginActivity(activity, LogoutActivity.class.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步角色等级信息
     *
     * @param roleParams
     */
    public static void synRoleInfo(RoleParams roleParams) {
        try {
            // Sends the six role fields to the server; the callback does nothing, so the result is
            // ignored. A null roleParams throws inside the try and is only printed.
            GameCatApi.synRoleInfo(roleParams.getRoleName(), roleParams.getRoleServer(), roleParams.getRoleCamp(), roleParams.getRoleGrade(), roleParams.getRoleId(), roleParams.getRoleServerId(), new GameCatSDKListener() {
                @Override
                public void onSuccess(JSONObject data) {

                }

                @Override
                public void onFail(String msg) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 游猫内部使用方法；设置环境的接口
     *
     * @param config
     */
    public static void setConfig(GCConfig config) {
        try {
            // The stored app cache is cleared before the new environment is applied.
            AppCacheSharedPreferences.clearCacheByName(AppCacheSharedPreferences.sAppCachePath);
            // Game id, environment, AES key, cp id and app key all come from the config argument.
            Config.setEnvironment(config.getGameId(), config.getEnvironment(), config.getAESKey(), config.getCpId(), config.getAppKey());
            // The service is re-initialised with GCManager's current activity, not with any
            // activity from the caller.
            ServiceControler.getInstance(GCManager.getInstance().getActivity()).serviceInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logout() {
        try {
            SDKLogoutCallBackUtil.cancelLogin(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 推荐再activity消亡的时候调用次方法；目的是销毁sevice
     *
     * @param activity
     */
    public static void onDestroy(Activity activity) {
        // Does the same as recycle and also calls AppExit first.
        try {
            AppManager.getAppManager().AppExit();
            AppInfoManager.getInstance().setOpenUserLoginPage(false);
            GcAgentManager.getInstance().stopService(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Only works if the game forwards its own Activity.onActivityResult calls here.
            GCActivityResult.getInstance().onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置登录页状态并停止service
     *
     * @param activity
     */
    public static void recycle(Activity activity) {
        try {
            // Clears the login-page-open flag and stops the service, but leaves the app open,
            // unlike onDestroy.
            AppInfoManager.getInstance().setOpenUserLoginPage(false);
            GcAgentManager.getInstance().stopService(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
