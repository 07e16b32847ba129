/*
 * Runs as a plugin service that builds and drives the floating cat window. onCreate creates the
 * remove-bar, cat and personal-center presenters and stores them in FloatWindowManager. It then
 * registers an accelerometer listener, plus receivers for a local init-user broadcast,
 * connectivity changes and float-window actions. Unless Config.getAgreementState() is true, it
 * opens an advert splash, an activity splash or the cat window, in that priority, and the
 * init-user broadcast repeats that choice. Dragging the cat into the bottom-center zone dismisses
 * it, and flipping the device face down and back toggles it; onDestroy undoes every presenter and
 * registration.
 */
package com.telvetix.sdk.app.dlproxy.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.talvadex.dynamicload.DLBasePluginService;
import com.talvadex.sdk.GCManager;
import com.talvadex.sdk.SDKParams;
import com.talvadex.sdk.lifecycle.OnCycleListener;
import com.talvadex.utils.AppCacheSharedPreferences;
import com.telvetix.sdk.app.floatwindow.bottomview.FloatWindowBottom;
import com.telvetix.sdk.app.floatwindow.bottomview.RemovePersenter;
import com.telvetix.sdk.app.floatwindow.hidebox.DialogActivity;
import com.telvetix.sdk.app.floatwindow.manager.FloatWindowManager;
import com.telvetix.sdk.app.floatwindow.miaoview.MiaoPersenter;
import com.telvetix.sdk.app.floatwindow.miaoview.MiaoView;
import com.telvetix.sdk.app.floatwindow.personal.DisplayPersenter;
import com.telvetix.sdk.app.floatwindow.personal.PersonalView;
import com.telvetix.sdk.app.floatwindow.receiver.FloatWindowReceiver;
import com.telvetix.sdk.app.splash.activity.SplashActivity;
import com.telvetix.sdk.lib.common.common.callback.NetWorkReceiver;
import com.telvetix.sdk.lib.common.common.config.UserInfoConfig;
import com.telvetix.sdk.lib.common.common.util.PhoneUtils;
import com.telvetix.sdk.lib.common.common.util.ServerResourceManager;
import com.telvetix.sdk.lib.common.config.Config;
import com.telvetix.sdk.lib.common.manager.GcActivityLifeManager;
import com.telvetix.sdk.lib.common.manager.GcAgentManager;
import com.telvetix.sdk.lib.fixFloatWindow.Util;

public class PluginService extends DLBasePluginService {

    /**
     * Obtained in onCreate. The cycle listener adds and removes the accelerometer listener through
     * it on resume and pause.
     */
    private SensorManager mSensroMgr;

    /**
     * Local broadcast action that re-runs the splash-or-cat choice made at startup.
     */
    public static final String BROADCAST_INIT_USER = "GAMECAT_BROADCAST_INIT_USER";

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("PluginService", "PluginService-onDestroy");
        // Presenters are destroyed first; pending server tasks and network listeners are dropped
        // before the registrations are undone.
        FloatWindowManager.getInstance().destroy(MiaoPersenter.class);
        FloatWindowManager.getInstance().destroy(DisplayPersenter.class);
        FloatWindowManager.getInstance().destroy(RemovePersenter.class);

        ServerResourceManager.getInstance().cancelAllTasks();
        NetWorkReceiver.getInstance().removeAllNetWorkListener();
        GcActivityLifeManager.getInstance().unRegisterOnCycleListener(listener);
        // The unregistrations share one try, so an exception skips the calls after it.
        // Failures are swallowed so the service still finishes destroying.
        try {
            mSensroMgr.unregisterListener(sensorEventListener);
            LocalBroadcastManager.getInstance(that).unregisterReceiver(broadcastReceiver);
            that.unregisterReceiver(networkBroadcastReceiver);
            that.unregisterReceiver(floatWindowReceiver);
        } catch (Exception e) {
        }
    }


    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("PluginService", "PluginService-onCreate");
        // Order matters here. initFloatUI must come first because the cat's drag callbacks look up
        // RemovePersenter. initUser must come before loginToShowFloatWindow, whose showFloatWindow
        // reads the MiaoPersenter view without a null check.
        initFloatUI();
        initUser();
        // Assigned before the cycle listener is registered below, so that listener's onResume and
        // onPause find a sensor manager.
        mSensroMgr = (SensorManager) that.getSystemService(Context.SENSOR_SERVICE);
        mSensroMgr.registerListener(sensorEventListener,
                mSensroMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        // 动态注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_INIT_USER);
        LocalBroadcastManager.getInstance(that).registerReceiver(broadcastReceiver, intentFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        that.registerReceiver(networkBroadcastReceiver, filter);
        // 全局浮窗广播：打开网址、显示和隐藏个人中心
        IntentFilter floatFilter = new IntentFilter();
        floatFilter.addAction(FloatWindowReceiver.ACTION_OPEN_URL);
        floatFilter.addAction(FloatWindowReceiver.ACTION_SHOW);
        floatFilter.addAction(FloatWindowReceiver.ACTION_HIDE);
        that.registerReceiver(floatWindowReceiver, floatFilter);

        GcActivityLifeManager.getInstance().registerOnCycleListener(listener);
        // When getAgreementState() is true, nothing is shown here. Otherwise the advert URL wins
        // over the activity URL, and the cat appears only when both are empty.
        if(!Config.getAgreementState()){
            if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getAdverUrl())) {
                showAdver();
            } else if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getActivityUrl())) {
                showActivity();
            } else {
                loginToShowFloatWindow();
            }
        }
    }

    /**
     * Opens SplashActivity in the plugin host with the advert page type and stored advert URL.
     * showActivity does the same with the activity page type and URL.
     */
    private void showAdver() {
        SDKParams params = new SDKParams();
        params.put("pageType", SplashActivity.PAGE_TYPE_ADVER);
        params.put("url", UserInfoConfig.getInstance().getAdverUrl());
        GcAgentManager.getInstance().startPluginActivity(GCManager.getInstance().getActivity(), SplashActivity.class.getName(), params);
    }

    private void showActivity() {
        SDKParams params = new SDKParams();
        params.put("pageType", SplashActivity.PAGE_TYPE_ACTIVITY);
        params.put("url", UserInfoConfig.getInstance().getActivityUrl());
        GcAgentManager.getInstance().startPluginActivity(GCManager.getInstance().getActivity(), SplashActivity.class.getName(), params);
    }

    /**
     * Shows the cat if needed and moves it back to its place. It then plays the pending message
     * title if one exists, or otherwise runs actionEyeAndShrink(MiaoView.FLOAT_LEFT).
     */
    private void loginToShowFloatWindow() {
        showFloatWindow();
        // 展示浮层
        if (FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class) != null) {
            if (FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView() != null) {
                // 猫回到原位
                FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView().resetMiao();
                // 播放消息
                if (UserInfoConfig.getInstance().getFloatShowMsg() != null) {
                    if (FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class) != null) {
                        if (FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView() != null) {
                            String miaotipMessage = (UserInfoConfig.getInstance().getFloatShowMsg() == null) ? "" : UserInfoConfig
                                    .getInstance().getFloatShowMsg().getMessageTitle();

                            FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView()
                                    .messageAnim(true, miaotipMessage);
                        }
                    }
                } else {
                    FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView().actionEyeAndShrink(MiaoView.FLOAT_LEFT);
                }
            }
        }
    }

    private void initFloatUI() {
        FloatWindowBottom removeView = new FloatWindowBottom(that);
        // The remove bar is built once here and later shown, hidden and dismissed by the cat's
        // drag callbacks.
        RemovePersenter removePersenter = new RemovePersenter().creat(removeView, GCManager
                .getInstance().getActivity());
        FloatWindowManager.getInstance().setPersenter(RemovePersenter.class, removePersenter);

    }

    private void initUser() {
        MiaoPersenter miaoPersenter = new MiaoPersenter();
        MiaoView miaoView = new MiaoView(that);
        miaoPersenter.creat(miaoView, GCManager.getInstance().getActivity(), new MiaoPersenter.OnEvent() {

            // Screen size is read once, when the callback is built, and reused for every drag.
            int width;
            int height;

            {
                width = Util.getScreenWidth(that);
                height = Util.getScreenHeight(that);
            }

            // Last position reported by onActionMove. onActionUp judges the drop by these values,
            // not by its own arguments.
            int newX = 0;
            int newY = 0;

            @Override
            public void onActionDown(MiaoView mView) {
                mView.resetMiao();
                mView.scroll(0);
            }

            @Override
            public void onActionMove(MiaoView mView, int x, int y) {
                newX = x;
                newY = y;
                // The remove bar appears only while x is more than 100 from the left edge and more
                // than 100 plus the cat's width from the right. For example, a 1080-wide screen
                // with a 150-wide cat needs x between 101 and 829.
                if (x > 100
                        && x < width - 100
                                - FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView().getWidth()) {
                    FloatWindowManager.getInstance().getPersenter(RemovePersenter.class).show();

                    // The drop zone is the middle fifth horizontally and the bottom fifth
                    // vertically, using integer division. On a 1080 x 1920 screen, x from 433 to
                    // 647 with y above 1536 sets the bar enabled.
                    if (x > (width - width / 5) / 2 && x < (width + width / 5) / 2 && y > (height / 5) * 4) {
                        FloatWindowManager.getInstance().getPersenter(RemovePersenter.class).getView().setEnable(true);
                    } else {
                        FloatWindowManager.getInstance().getPersenter(RemovePersenter.class).getView().setEnable(false);

                    }

                } else {
                    FloatWindowManager.getInstance().getPersenter(RemovePersenter.class).hide();
                }

            }

            @Override
            public void onActionClick(MiaoView mView) {
                FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).show();
                FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).getView().openAnimation();
            }

            @Override
            public void onActionUp(MiaoView mView, float x, float y) {
                // The bar is dismissed on every release, whether or not the cat is removed.
                FloatWindowManager.getInstance().getPersenter(RemovePersenter.class).dismiss();
                // Same zone test as in onActionMove, applied to the last moved position.
                if (newX > (width - width / 5) / 2 && newX < (width + width / 5) / 2 && newY > (height / 5) * 4) {
                    // 移除
                    FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView().resetArea();
                    FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).dismiss();
                    // The hint dialog opens after removal unless the cached "ishint" flag is
                    // false; the flag defaults to true when unset.
                    boolean ishint = AppCacheSharedPreferences.getCacheBoolean("ishint", true);
                    if (ishint) {
                        GcAgentManager.getInstance().startPluginActivity(GCManager.getInstance().getActivity(),
                                DialogActivity.class.getName());
                    }

                }
                // Resetting to 0,0 means a later tap with no move is judged at a point left of the
                // zone, so it does not remove the cat.
                newX = 0;
                newY = 0;
            }

            @Override
            public void AnimationEnd(MiaoView mView, int end) {
                // end 0 shrinks the ball to the left; any other value to the right.
                if (end == 0) {
                    mView.actionEyeAndShrink(MiaoView.FLOAT_LEFT);
                } else {
                    mView.actionEyeAndShrink(MiaoView.FLOAT_RIGHT);
                }
            }
        });
        FloatWindowManager.getInstance().setPersenter(MiaoPersenter.class, miaoPersenter);
        // Personal-center view, opened by onActionClick with its opening animation.
        PersonalView personalView = new PersonalView(that, GCManager.getInstance().getActivity());
        DisplayPersenter disPlaypersenter = new DisplayPersenter().creat(personalView, GCManager
                .getInstance().getActivity());
        FloatWindowManager.getInstance().setPersenter(DisplayPersenter.class, disPlaypersenter);

    }

    /**
     * Calls show(false) only when the cat view is detached or not visible, so a cat already on
     * screen is left as it is.
     */
    private void showFloatWindow() {
        MiaoView miaoView = FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView();
        if (ViewCompat.isAttachedToWindow(miaoView) && miaoView.getVisibility() == View.VISIBLE) {
            // 显示了
        } else {
            FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).show(false);
        }
    }

    /**
     * Keeps the accelerometer listener registered only between GcActivityLifeManager's onResume
     * and onPause calls.
     */
    private OnCycleListener listener = new OnCycleListener() {

        @Override
        public void onResume() {
            mSensroMgr.registerListener(sensorEventListener,
                    mSensroMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        }

        @Override
        public void onPause() {
            mSensroMgr.unregisterListener(sensorEventListener);

        }

        @Override
        public void onDestroy() {

        }
    };

    /**
     * Handles only BROADCAST_INIT_USER, repeating onCreate's choice without its agreement-state
     * check.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BROADCAST_INIT_USER:
                    if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getAdverUrl())) {
                        showAdver();
                    } else if (!TextUtils.isEmpty(UserInfoConfig.getInstance().getActivityUrl())) {
                        showActivity();
                    } else {
                        loginToShowFloatWindow();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private FloatWindowReceiver floatWindowReceiver = new FloatWindowReceiver();

    private BroadcastReceiver networkBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {

                // Reads the current network type from PhoneUtils and hands it to NetWorkReceiver.
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    // 当NetWork状态改变时，会收到此Action
                    int netType = PhoneUtils.getNetWorkType();
                    NetWorkReceiver.getInstance().onNetWorkChanged(netType);
                    break;
                default:
                    break;
            }

        }

    };

    private SensorEventListener sensorEventListener = new SensorEventListener() {
        // Progress flags for a four-step flip gesture. Each step is set only after the ones before
        // it, and all flags clear whenever |y| exceeds 3 or the gesture fires.
        int[] sensorStatus = new int[4];

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {
                double x = event.values[0];
                double y = event.values[1];
                double z = event.values[2];
                // Keeping |y| at most 3 limits the gesture to rolling the device sideways. Any
                // larger y reading restarts it from step 0.
                if (Math.abs(y) <= 3) {
                    if (sensorStatus[0] == 0) {
                        // Step 0: lying face up, with z above 4 and |x| at most 4. Setting it
                        // clears the later steps.
                        if (Math.abs(x) <= 4 && z > 4) {
                            sensorStatus[0] = 1;
                            sensorStatus[1] = 0;
                            sensorStatus[2] = 0;
                            sensorStatus[3] = 0;
                            Log.d("SensorEventListener", "0:");
                        }
                    } else {
                        if (sensorStatus[1] == 0) {
                            // Step 1: on its side, with gravity mostly along x and |z| at most 4.
                            if (Math.abs(z) <= 4 && Math.abs(x) > 4) {
                                sensorStatus[1] = 1;
                                sensorStatus[2] = 0;
                                sensorStatus[3] = 0;
                                Log.d("SensorEventListener", "1:");
                            }
                        } else {
                            if (sensorStatus[2] == 0) {
                                // Step 2: face down, with z below -4.
                                if (Math.abs(x) <= 4 && z < -4) {
                                    sensorStatus[2] = 1;
                                    sensorStatus[3] = 0;
                                    Log.d("SensorEventListener", "2:");
                                }
                            } else {
                                // Step 3: face up again. For example, rolling from flat (z about
                                // 9.8) onto an edge (x about 9.8), over to face down (z about
                                // -9.8) and back to flat sets the four steps in turn.
                                if (sensorStatus[3] == 0 && Math.abs(x) <= 4 && z > 4) {
                                    sensorStatus[3] = 1;
                                    Log.d("SensorEventListener", "3:");
                                }
                            }
                        }
                    }
                } else {
                    sensorStatus[0] = 0;
                    sensorStatus[1] = 0;
                    sensorStatus[2] = 0;
                    sensorStatus[3] = 0;
                }

                // All four steps set means one full flip and return. The flags clear before
                // toggling so the next flip starts over.
                if (sensorStatus[0] == 1 && sensorStatus[1] == 1 && sensorStatus[2] == 1 && sensorStatus[3] == 1) {
                    sensorStatus[0] = 0;
                    sensorStatus[1] = 0;
                    sensorStatus[2] = 0;
                    sensorStatus[3] = 0;
                    changeFloatWindowState();
                }

            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    /**
     * Does nothing when no MiaoPersenter is stored or while the personal-center view is attached.
     * Otherwise a visible, attached cat is dismissed and any other state shows it.
     */
    private void changeFloatWindowState() {
        // 手机摇一摇拦截
        if (FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class) == null) {
            return;
        }
        if (ViewCompat.isAttachedToWindow(FloatWindowManager.getInstance().getPersenter(DisplayPersenter.class).getView())) {
            // 弹窗不处理
        } else {
            MiaoView miaoView = FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).getView();
            if (ViewCompat.isAttachedToWindow(miaoView) && miaoView.getVisibility() == View.VISIBLE) {
                miaoView.resetArea(); // 关闭小动物
                FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).dismiss();
            } else {
                // 动物显示
                FloatWindowManager.getInstance().getPersenter(MiaoPersenter.class).show();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("service", "PluginService-onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

}
