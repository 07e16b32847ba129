/*
 * Hosts a WebViewFragment and picks the screen orientation from intent extras and the system
 * auto-rotate setting. With auto-rotate on, an accelerometer listener posts messages to mHandler,
 * which snaps the orientation to one of four fixed ones; with it off, the vertical extra locks
 * portrait or landscape once. onDestroy unregisters the listener under the same auto-rotate check,
 * the back key walks the fragment's web history before default handling, and activity results are
 * forwarded to the fragment.
 */
package com.telvetix.sdk.app.webview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.telvetix.sdk.lib.common.base.BaseActivity;

public class WebViewActivity extends BaseActivity {


    public static final String BUNDLE_KEY_URL = "BUNDLE_KEY_URL";
    public static final String BUNDLE_KEY_IS_VERTICAL = "BUNDLE_KEY_IS_VERTICAL";
    public static final String BUNDLE_KEY_IS_PAY = "BUNDLE_KEY_IS_PAY";
    public static final String BUNDLE_KEY_HTML = "BUNDLE_KEY_HTML";

    // what of the messages sent by OrientationSensorListener
    private static final int MSG_ORIENTATION_SENSOR = 888;

    private WebViewFragment fragment;
    private boolean hasPay;

    @Override
    public Fragment getFragment() {
        // Reads hasPay, so the fragment only gets the intent's pay flag if initOrientation has
        // already run. The address and the HTML come in the intent (web_openNewPage).
        this.fragment = WebViewFragment.getInstance(hasPay, getIntent().getStringExtra(BUNDLE_KEY_URL),
                getIntent().getStringExtra(BUNDLE_KEY_HTML));
        return fragment;
    }

    @Override
    protected void initOrientation() {

        boolean isvertical = true;

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras default to portrait and no pay flag.
            isvertical = intent.getBooleanExtra(BUNDLE_KEY_IS_VERTICAL, true);
            hasPay = intent.getBooleanExtra(BUNDLE_KEY_IS_PAY, false);
        }

        try {
            // If the setting is missing, the exception is swallowed and screenchange stays 0, so
            // the fixed-orientation branch below is taken.
            screenchange = Settings.System.getInt(that.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // A value of 1 means auto-rotate is enabled; only then are sm, sensor and listener created
        // and registered, which onDestroy relies on.
        if (screenchange == 1) {
            sm = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            listener = new OrientationSensorListener(mHandler);
            sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
        } else {
            if (isvertical) {
                that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                // SENSOR_LANDSCAPE still lets the device flip between the two landscape
                // directions.
                that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on to the fragment, which hands it to its web view.
        this.fragment.onWebViewActivityResult(requestCode, resultCode, data);
    }

    private int screenchange = 0;

    private SensorManager sm;
    private Sensor sensor;
    private OrientationSensorListener listener;
    /**
     * Created without a Looper, so it runs on the thread that builds the activity; the sensor
     * listener's messages land here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ORIENTATION_SENSOR:
                    // arg1 is read as an angle: 100 falls in (45, 135) and gives reverse
                    // landscape, 300 gives landscape. Exact boundaries such as 45, 135, 225, 315
                    // and 0 match no branch, so the orientation is left as it was.
                    int orientation = msg.arg1;
                    //强制的旋转
                    if (orientation > 45 && orientation < 135) {// 横屏
                        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    } else if (orientation > 135 && orientation < 225) {// 竖屏

                        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);

                    } else if (orientation > 225 && orientation < 315) {// 横屏
                        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {// 竖屏
                        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        if (screenchange == 1) {
            // Unregister only when the listener was registered; otherwise sm and listener are
            // still null.
            sm.unregisterListener(listener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // instanceof is false for a null fragment, so this also covers the case where getFragment
        // has not run.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && this.fragment instanceof WebViewFragment
                && this.fragment.canGoBack()) {
            this.fragment.goBack();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
