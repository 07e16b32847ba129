/*
 * Reduces device hardware traits to 64-bit hashes. getSensorInfo packs every sensor's attributes
 * into an AutoExtendByteBuffer and hashes the written bytes; getPhysicsInfo joins manufacturer,
 * model, CPU core count, RAM and storage sizes and screen metrics with commas and hashes that
 * string with MHash. Sizes are rounded up to coarse gigabyte steps, so small differences in
 * reported totals give the same hash, and failing helpers yield 0 or an empty string instead of
 * throwing.
 */
package com.telvetix.sdk.lib.common.network;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.List;

public class PhysicsInfo {
    private final static String TAG = "PhysicsInfo";

    public static long getSensorInfo(Context context) {
        try {
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // A missing sensor service gives 0, the same value as a caught exception.
            if (sensorManager == null) {
                return 0;
            }
            AutoExtendByteBuffer buffer = new AutoExtendByteBuffer(1024);
            List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
            // Field order per sensor is fixed; reordering these writes changes every hash
            // produced.
            for (Sensor sensor : sensorList) {
                buffer.putString(sensor.getName());
                buffer.putString(sensor.getVendor());
                buffer.putInt(sensor.getVersion());
                buffer.putInt(sensor.getType());
                buffer.putFloat(sensor.getMaximumRange());
                buffer.putFloat(sensor.getResolution());
                buffer.putFloat(sensor.getPower());
                buffer.putInt(sensor.getMinDelay());
            }
            return MHash.hash64(buffer.array(), buffer.position());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getPhysicsInfo(Context context) {
        StringBuilder builder = new StringBuilder();
        builder.append(Build.MANUFACTURER).append(",");
        builder.append(Build.MODEL).append(",");
        // A helper that fails still fills its slot with 0 or "", so the string keeps six
        // comma-separated fields.
        builder.append(getCPUCores()).append(",");
        builder.append(getRamSize(context)).append(",");
        builder.append(getRomSize()).append(",");
        builder.append(getWindowInfo(context));
        return MHash.hash64(builder.toString());
    }

    public static int getCPUCores() {
        int cores;
        try {
            // If listFiles returns null the dereference throws, and the count falls back to
            // availableProcessors().
            cores = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (Exception e) {
            e.printStackTrace();
            cores = Runtime.getRuntime().availableProcessors();
        }
        return cores;
    }

    public static int getRomSize() {
        long romSize = 0L;
        try {
            // API 18 and up measures the data partition; older versions multiply block size by
            // block count of external storage.
            if (Build.VERSION.SDK_INT >= 18) {
                StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
                romSize = statFs.getTotalBytes();
            } else {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.getPath());
                long blockSize = stat.getBlockSize();
                long totalBlocks = stat.getBlockCount();
                romSize = totalBlocks * blockSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // GB为单位
        long minSize = 1024 * 1024 * 1024L;
        // Rounds up to a power-of-two count, never below 1: 50 GB climbs 1, 2, 4 … 64 and returns
        // 64, while exactly 64 GB stays 64 because the test is strict. A failed StatFs returns 0
        // instead.
        while (romSize > minSize) {
            minSize = minSize << 1;
        }
        return (int) (minSize >> 30);
    }

    /**
     * Unlike the other helpers this has no try, so a StatFs failure propagates; it returns a
     * formatted size string, not a number.
     */
    public static String getSDTotalSize(Context context) {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return Formatter.formatFileSize(context, blockSize * totalBlocks);
    }

    public static int getRamSize(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            if (am != null) {
                am.getMemoryInfo(mi);
                // totalMem is used on API 16 and up; otherwise, or without an ActivityManager,
                // /proc/meminfo is parsed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    return normalizeToG(mi.totalMem);
                } else {
                    return normalizeToG(getTotalMemorySize());
                }
            } else {
                return normalizeToG(getTotalMemorySize());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static long getTotalMemorySize() {
        long memSize = 0;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 2048);
            // Only the first line is read and cut from "MemTotal:"; if that is absent, substring
            // gets -1 and throws, leaving 0. For "MemTotal:  3891256 kB" the digits 3891256 are
            // kept and multiplied by 1024 to give bytes.
            String line = br.readLine();
            line = line.substring(line.indexOf("MemTotal:"));
            br.close();
            memSize = Integer.parseInt(line.replaceAll("\\D+", ""));
            memSize *= 1024L;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return memSize;
    }

    public static String getWindowInfo(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics;
            if (windowManager != null) {
                displayMetrics = new DisplayMetrics();
                // Output has the form "1080x2340;403.411x401.0", real metrics on API 17 and up,
                // resource metrics otherwise.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
                } else {
                    displayMetrics = context.getResources().getDisplayMetrics();
                }
            } else {
                displayMetrics = context.getResources().getDisplayMetrics();
            }
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            float xdpi = displayMetrics.xdpi;
            float ydpi = displayMetrics.ydpi;
            return width + "x" + height + ";" + xdpi + "x" + ydpi;
        } catch
        (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static int normalizeToG(long memSize) {
        // Rounds up to whole GiB: 3.7 GiB gives 3 plus 1 for the nonzero remainder, while exactly
        // 4 GiB gives 4.
        return (int) (memSize >> 30) + (((memSize & 0x3FFFFFFF) != 0) ? 1 : 0);
    }

    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            // Accepts "cpu" followed only by digits, such as cpu0 or cpu12; cpufreq fails at the
            // f, and a bare "cpu" passes because the loop has nothing to check.
            String path = pathname.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };
}
