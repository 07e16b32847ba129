/*
 * Installs itself as the process-wide default uncaught-exception handler. Each crash is logged
 * with the values passed to init, the device model, the Android release and the thread name, and
 * then handed to whichever handler was installed before it.
 */
package com.telvetix.sdk.lib.common.alianalytics;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * 崩溃信息收集：把未捕获的异常和SDK版本、环境、设备信息写到日志，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "GCSDKCrash";
    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private String mSdkVersion;
    private int mEnvironment;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context context, String sdkVersion, int environment) {
        mSdkVersion = sdkVersion;
        mEnvironment = environment;
        // A second init must not make this its own previous handler.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            // The previous handler is saved before replacing it so crashes still reach it, for
            // example the platform default that ends the process.
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Log.e(TAG, "sdkVersion=" + mSdkVersion + ", environment=" + mEnvironment
                + ", model=" + Build.MODEL + ", android=" + Build.VERSION.RELEASE
                + ", thread=" + thread.getName(), throwable);
        // With no previous handler, logging is the only thing done.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
