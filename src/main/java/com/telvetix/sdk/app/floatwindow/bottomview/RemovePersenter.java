/*
 * Shows a FloatWindowBottom as a full-screen window above the host activity through the activity's
 * WindowManager. creat must run first to bind the view and build the layout params. show attaches
 * the view once and makes it visible. hide only sets it GONE, and dismiss detaches it. The update
 * methods store x and y both in the layout params and in mX/mY, which is where getX and getY read
 * them.
 */
package com.telvetix.sdk.app.floatwindow.bottomview;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.WindowManager;

import com.telvetix.sdk.app.floatwindow.interf.Persenter;

public class RemovePersenter implements Persenter {


    private FloatWindowBottom mView;
    private Application application;
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;

    private int mX;
    private int mY;

    private Activity activity;


    /**
     * Every other method uses the fields set here, so it must be called before any of them.
     * Returning this lets creation and registration be chained.
     */
    public RemovePersenter creat(FloatWindowBottom view, Activity activity) {
        this.mView = view;
        this.activity = activity;
        this.application = activity.getApplication();

        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        // Width and height are MATCH_PARENT, so the window covers the whole screen and x/y only
        // take effect if a later update moves it.
        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.windowAnimations = 0;
        mLayoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        return this;
    }



    @Override
    public void show() {
        // Adding a view that is already attached throws, so repeated show calls are harmless. If
        // addView fails, the error is only logged and the view stays detached. A view that hide
        // left attached is made visible again.
        if (!ViewCompat.isAttachedToWindow(mView)) {
            try {
                mWindowManager.addView(mView, mLayoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mView.setVisibility(View.VISIBLE);
    }

    @Override
    public FloatWindowBottom getView() {
        return mView;
    }

    @Override
    public void updateXY(int x, int y) {
        // The chained assignment keeps mX and mLayoutParams.x equal. updateViewLayout needs the
        // view to be attached, so this must follow a successful show.
        mLayoutParams.x = mX = x;
        mLayoutParams.y = mY = y;
        mWindowManager.updateViewLayout(mView,mLayoutParams);
    }

    @Override
    public void updateX(int x) {
        mLayoutParams.x = mX = x;
        mWindowManager.updateViewLayout(mView,mLayoutParams);
    }

    @Override
    public void updateY(int y) {
        mLayoutParams.y = mY = y;
        mWindowManager.updateViewLayout(mView,mLayoutParams);
    }

    @Override
    public int getX() {
        return mX;
    }

    @Override
    public int getY() {
        return mY;
    }

    /**
     * The view stays attached to the window manager, so a later show only has to restore its
     * visibility.
     */
    @Override
    public void hide() {
        mView.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        // Removing a view that was never added, or was already removed, would throw. The check
        // makes a repeated dismiss do nothing.
        if (ViewCompat.isAttachedToWindow(mView)) {
            mWindowManager.removeViewImmediate(mView);
        }
    }
}
