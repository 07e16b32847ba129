package com.telvetix.sdk.app.uitl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telvetix.sdk.lib.common.manager.GcActivityLifeManager;

/**
 * This helper class tracks resumed Activities through {@link Application.ActivityLifecycleCallbacks}, and notifies
 * {@link OnAppStatusListener} if app's status changes.
 */
public class AppFrontBackHelper {
    private OnAppStatusListener mOnAppStatusListener;
    private static AppFrontBackHelper instance;

    public static AppFrontBackHelper getInstance() {
        if (instance==null){
            instance = new AppFrontBackHelper();
        }
        return instance;
    }

    private AppFrontBackHelper() {
    }
    /**
     * Register a {@link Application.ActivityLifecycleCallbacks} to the target application to monitor activity lifecycle and update app status
     * accordingly.
     *
     * @param application The target application to monitor.
     * @param listener    The status listener to be called when app status changes. This value can be null.
     */
    public void register(Application application, OnAppStatusListener listener) {
        mOnAppStatusListener = listener;
        application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Unregister the {@link Application.ActivityLifecycleCallbacks} on the target application.
     */
    public void unRegister(Application application) {
        application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        private int activityStartCount = 0;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        // Counted on start and stop: the next activity starts before the one it covers stops,
        // so moving between the app's activities never reaches 0.
        @Override
        public void onActivityStarted(Activity activity) {
            activityStartCount++;
            if (activityStartCount == 1) {
                if (mOnAppStatusListener != null)
                    mOnAppStatusListener.onFront();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            GcActivityLifeManager.getInstance().onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            GcActivityLifeManager.getInstance().onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartCount = activityStartCount > 0 ? --activityStartCount : 0;
            if (activityStartCount == 0) {
                if (mOnAppStatusListener != null)
                    mOnAppStatusListener.onBack();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            GcActivityLifeManager.getInstance().onDestroy();
        }
    };

    public interface OnAppStatusListener {

        /**
         * The app is in foreground mode.
         */
        void onFront();

        /**
         * The app is in background mode.
         */
        void onBack();
    }

}
