/*
 * Bridges one host activity's lifecycle to floating-window listeners. getInstance creates a single
 * shared instance bound to the first activity passed, and registers it with the Application for
 * activity callbacks and for the close-system-dialogs broadcast. When an activity of the host's
 * class resumes or pauses, the paused flag flips and each registered LifecycleListener gets onShow
 * or onHide. A home-key reason in that broadcast sends onBackToDesktop. Destroying the host
 * activity unregisters both hooks, empties the listener list and drops the shared instance, so the
 * next getInstance call builds and registers a fresh one.
 */
package com.telvetix.sdk.app.dlproxy.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.talvadex.utils.GCUtils;
import com.telvetix.sdk.lib.fixFloatWindow.LifecycleListener;

import java.util.ArrayList;
import java.util.List;

public class FloatLifeCycleManager extends BroadcastReceiver implements Application.ActivityLifecycleCallbacks{

    private static final String SYSTEM_DIALOG_REASON_KEY = "reason";
    private static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
    private List<LifecycleListener> list = new ArrayList<LifecycleListener>();
    /**
     * Set true when the host class pauses and false when it resumes; it stays false until the
     * first such callback.
     */
    private boolean isHostPaused;
    private Activity activity;
    /**
     * Reset to null in onActivityDestroyed, so a later getInstance registers a new instance with
     * the Application.
     */
    private static FloatLifeCycleManager gcLifeCycle;
    private static Application application;
    public boolean isHostPaused(){
        return isHostPaused;
    }

    private FloatLifeCycleManager(Activity activity){
        this.activity = activity;
    }

    /**
     * Only the first call, or the first call after the host is destroyed, uses its argument. Later
     * calls return the existing instance even when given a different activity.
     */
    public static FloatLifeCycleManager getInstance(Activity activity){
        if(null == gcLifeCycle) {
            gcLifeCycle = new FloatLifeCycleManager(activity);
            application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(gcLifeCycle);
            application.registerReceiver(gcLifeCycle, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        return gcLifeCycle;
    }


    public void addListener(LifecycleListener listener){
        // Null and already-present listeners (by equals) are ignored, so no listener appears twice
        // in the notification loops.
        if(null != listener && !list.contains(listener)){
            list.add(listener);
        }
    }

    public void clearListener(){
        list.clear();
    }

    public void removeListener(LifecycleListener listener){
        if(null != listener && list.contains(listener)){
            list.remove(listener);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.e("FloatLifeCycleManager","onActivityResumed");
        // Matching is by class, so any instance of the host's activity class counts, not only the
        // bound object.
        if(activity.getClass() == this.activity.getClass()){
            isHostPaused = false;
            // Listeners are notified in the order they were added.
            for(int i=0;i<list.size();i++) {
                LifecycleListener floatWindowOnCycleListener = list.get(i);
                if (floatWindowOnCycleListener != null) {
                    floatWindowOnCycleListener.onShow();
                }
            }
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.e("FloatLifeCycleManager","onActivityPaused");
        if(activity.getClass() == this.activity.getClass()) {
            isHostPaused = true;
            for(int i=0;i<list.size();i++) {
                LifecycleListener floatWindowOnCycleListener = list.get(i);
                if (floatWindowOnCycleListener != null) {
                    floatWindowOnCycleListener.onHide();
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Teardown compares against the bound activity through GCUtils.isSameActivity, rather than
        // by class as resume and pause do.
        if (GCUtils.isSameActivity(this.activity,activity)){
            for(int i=0;i<list.size();i++) {
                LifecycleListener floatWindowOnCycleListener = list.get(i);
            }
            try {
                // Exceptions from unregistering are printed and ignored, so the listener list is
                // still cleared and the instance still dropped.
                application.unregisterActivityLifecycleCallbacks(gcLifeCycle);
                application.unregisterReceiver(gcLifeCycle);
            }catch (Exception e){
                e.printStackTrace();
            }
            clearListener();
            // Dropping the instance lets the next getInstance bind a new host and register again.
            gcLifeCycle = null;
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            // Only the "homekey" reason triggers onBackToDesktop. Any other or missing reason is
            // ignored, because the constant's equals handles null.
            String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
            if (SYSTEM_DIALOG_REASON_HOME_KEY.equals(reason)) {
                if(activity.getClass() == this.activity.getClass()){
                    for(int i=0;i<list.size();i++) {
                        LifecycleListener floatWindowOnCycleListener = list.get(i);
                        if (floatWindowOnCycleListener != null) {
                            floatWindowOnCycleListener.onBackToDesktop();
                        }
                    }
                }
            }
        }
    }
}
