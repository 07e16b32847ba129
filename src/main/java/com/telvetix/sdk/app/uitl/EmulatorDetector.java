/*
 * Guesses whether the device is an emulator by OR-ing three probes: Build fields, the network
 * operator name, and a QEMU system property plus device files. with() makes a new instance that
 * holds only the application context. setDebug and setCheckQumeProps configure it fluently and
 * must be called before detect. Each detect call starts a new thread, evaluates the probes in
 * order with short-circuit OR, and calls the listener on that thread. The QEMU probe runs only
 * while isCheckQumeProps is true, which is the default.
 */
package com.telvetix.sdk.app.uitl;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 模拟器检测：在子线程里读设备的属性，结果在该线程回调。
 */
public class EmulatorDetector {

    /**
     * onResult is called on the detection thread, so a listener that touches views must post back
     * to the main thread itself.
     */
    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }

    private static final String TAG = "EmulatorDetector";
    /**
     * Each path is only tested for existence; none is read.
     */
    private static final String[] QEMU_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe", "/sys/qemu_trace", "/system/bin/qemu-props"};

    private final Context mContext;
    private boolean isDebug;
    /**
     * Defaults to true, so the QEMU probe runs unless it is turned off.
     */
    private boolean isCheckQumeProps = true;

    private EmulatorDetector(Context context) {
        // Keeping the application context means the detector holds no reference to an activity.
        mContext = context.getApplicationContext();
    }

    public static EmulatorDetector with(Context context) {
        return new EmulatorDetector(context);
    }

    public EmulatorDetector setDebug(boolean isDebug) {
        this.isDebug = isDebug;
        return this;
    }

    /**
     * @param isCheckQumeProps true：也检查QEMU的系统属性和文件
     */
    public EmulatorDetector setCheckQumeProps(boolean isCheckQumeProps) {
        this.isCheckQumeProps = isCheckQumeProps;
        return this;
    }

    public void detect(final OnEmulatorDetectorListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Short-circuit: if checkBuild returns true, checkOperator and checkQemu never
                // run, so their log lines do not appear either.
                boolean isEmulator = checkBuild() || checkOperator() || (isCheckQumeProps && checkQemu());
                log("isEmulator: " + isEmulator);
                // A null listener is allowed; the check still runs and logs.
                if (listener != null) {
                    listener.onResult(isEmulator);
                }
            }
        }).start();
    }

    private boolean checkBuild() {
        // Any single match is enough; for example, HARDWARE "ranchu" alone gives true. BRAND and
        // DEVICE only count when both start with "generic".
        boolean result = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.PRODUCT.startsWith("sdk")
                || Build.PRODUCT.contains("google_sdk")
                || Build.PRODUCT.contains("vbox86p")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.HARDWARE.contains("vbox86");
        log("Build: " + Build.FINGERPRINT + ", " + Build.MODEL + ", " + Build.PRODUCT + ", " + Build.HARDWARE + " -> " + result);
        return result;
    }

    private boolean checkOperator() {
        TelephonyManager manager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as not an emulator; the operator name is compared to
        // "android" ignoring case.
        boolean result = manager != null && "android".equalsIgnoreCase(manager.getNetworkOperatorName());
        log("Operator -> " + result);
        return result;
    }

    private boolean checkQemu() {
        // Once result is true, the || in the loop skips the remaining exists calls.
        boolean result = "1".equals(getSystemProperty("ro.kernel.qemu"));
        for (String path : QEMU_FILES) {
            result = result || new File(path).exists();
        }
        log("QEMU -> " + result);
        return result;
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is not public API, so it is reached by reflection; any failure
            // returns null, which the "1".equals check in checkQemu treats as false.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    private void log(String message) {
        // With debug off, no probe logs anything.
        if (isDebug) {
            Log.d(TAG, message);
        }
    }
}
