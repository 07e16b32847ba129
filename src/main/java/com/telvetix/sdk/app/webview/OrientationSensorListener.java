/*
 * Turns each reading of three axis values into a rotation angle and posts it to the Handler given
 * at construction; with a null handler, readings are computed and dropped.
 */
package com.telvetix.sdk.app.webview;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Handler;

/**
 * 重力感应：把设备的旋转角度(0-359°)作为arg1，以what=888发给WebViewActivity的Handler。
 */
public class OrientationSensorListener implements SensorEventListener {

    private static final int MSG_ORIENTATION_SENSOR = 888;

    private Handler mHandler;

    public OrientationSensorListener(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = -event.values[0];
        float y = -event.values[1];
        float z = -event.values[2];
        // 平放时(z方向为主)角度无意义，不发
        if ((x * x + y * y) * 4 < z * z) {
            return;
        }
        // Example: upright portrait gives raw (0, 9.8), so x=0 and y=-9.8; atan2(9.8, 0)=90° and
        // the result is 0. Raw (9.8, 0) gives atan2(0, -9.8)=180°, so 90-180=-90, which the loop
        // below wraps to 270.
        int orientation = 90 - Math.round((float) Math.toDegrees(Math.atan2(-y, x)));
        // These loops bring the angle into 0–359 before it is sent as arg1.
        while (orientation >= 360) {
            orientation -= 360;
        }
        while (orientation < 0) {
            orientation += 360;
        }
        if (mHandler != null) {
            mHandler.obtainMessage(MSG_ORIENTATION_SENSOR, orientation, 0).sendToTarget();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
