/*
 * Shows a PersonalView as a full-screen application window on the activity's WindowManager and
 * keeps its visibility in step with the host's lifecycle. creat must run first, since it stores
 * the view and activity and builds the window parameters that show, dismiss and the update methods
 * all read. show adds the view once and registers a ShowLifecycleListener with
 * FloatLifeCycleManager; that listener hides the view while the host is hidden and restores it on
 * return. dismiss removes the window and unregisters the listener.
 */
package com.telvetix.sdk.app.floatwindow.personal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.WindowManager;

import com.telvetix.sdk.app.dlproxy.bridge.FloatLifeCycleManager;
import com.telvetix.sdk.app.floatwindow.interf.Persenter;
import com.telvetix.sdk.lib.fixFloatWindow.LifecycleListener;

/**
 * 个人中心
 */
public class DisplayPersenter implements Persenter {
    private PersonalView mView;
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;
    private Activity activity;
    private Application application;
    private ShowLifecycleListener lifecycleListener;
    /**
     * Copies of the last coordinates passed to the update methods; getX and getY return these,
     * starting at 0, rather than reading the layout params.
     */
    private int mX;
    private int mY;

    public DisplayPersenter() {
    }


    public DisplayPersenter creat(PersonalView view, Activity activity) {
        this.mView = view;
        this.activity = activity;
        lifecycleListener = new ShowLifecycleListener();
        application = activity.getApplication();
        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.windowAnimations = 0;
        // The last type in the application window range, so the panel is stacked as an application
        // window over the activity's content.
        mLayoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_FULLSCREEN;
        return this;
    }

    @Override
    public void show() {
        // Adding an already attached view to WindowManager throws, so the add happens only once;
        // the listener is registered only when the add succeeds, and a failed add is just printed.
        if (!ViewCompat.isAttachedToWindow(mView)) {

            try {
                mWindowManager.addView(mView, mLayoutParams);
                FloatLifeCycleManager.getInstance(activity).addListener(lifecycleListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // If the host is paused, the view stays GONE and the listener's flag is set so its next
        // onShow makes it visible.
        if (FloatLifeCycleManager.getInstance(activity).isHostPaused()) {
            lifecycleListener.setResoumStatus(true);
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public PersonalView getView() {
        return mView;
    }

    @Override
    public void hide() {
        mView.setVisibility(View.GONE);
    }

    @Override
    public void updateXY(int x, int y) {
        mX = mLayoutParams.x = x;
        mY = mLayoutParams.y = y;
        // updateViewLayout needs the view to be attached, so these update calls belong between
        // show and dismiss.
        mWindowManager.updateViewLayout(mView, mLayoutParams);
    }

    @Override
    public void updateX(int x) {
        mX = mLayoutParams.x = x;
        mWindowManager.updateViewLayout(mView, mLayoutParams);
    }

    @Override
    public void updateY(int y) {
        mY = mLayoutParams.y = y;
        mWindowManager.updateViewLayout(mView, mLayoutParams);
    }

    @Override
    public int getX() {
        return mX;
    }

    @Override
    public int getY() {
        return mY;
    }

    @Override
    public void dismiss() {

        // The attachment check lets dismiss run twice; the listener is removed whether or not the
        // view was attached.
        if (ViewCompat.isAttachedToWindow(mView)) {
            mWindowManager.removeViewImmediate(mView);
        }
        try {
            FloatLifeCycleManager.getInstance(activity).removeListener(lifecycleListener);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Hides the view while the host is in the background and shows it again on return.
     */
    private class ShowLifecycleListener implements LifecycleListener {
        /**
         * Set only when this listener or show hid the view, so onShow restores just that case and
         * leaves a view hidden by hide() hidden.
         */
        public boolean isResoumStatus = false;

        public void setResoumStatus(boolean resoumStatus) {
            isResoumStatus = resoumStatus;
        }

        @Override
        public void onShow() {
            if (isResoumStatus) {
                isResoumStatus = false;
                mView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHide() {
            if (ViewCompat.isAttachedToWindow(mView)) {
                if (mView.getVisibility() == View.VISIBLE) {
                    isResoumStatus = true;
                    mView.setVisibility(View.GONE);
                }

            }
        }

        @Override
        public void onBackToDesktop() {
            if (ViewCompat.isAttachedToWindow(mView)) {
                if (mView.getVisibility() == View.VISIBLE) {
                    isResoumStatus = true;
                    mView.setVisibility(View.GONE);
                }

            }
        }
    }
}
