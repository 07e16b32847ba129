/*
 * Places a draggable MiaoView in a panel window over the host activity. Dragging moves the window,
 * and on release it is clamped to the screen, reported as a click if it barely moved, and slid to
 * the nearer side edge. creat sets up the params and the touch handling, and show attaches the
 * view and registers a lifecycle listener that hides the view while the host is in the background
 * and restores it afterwards. Touch progress is reported through the optional OnEvent callbacks.
 * mX/mY mirror the layout params' x/y, and every move goes through them.
 */
package com.telvetix.sdk.app.floatwindow.miaoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.telvetix.sdk.app.dlproxy.bridge.FloatLifeCycleManager;
import com.telvetix.sdk.app.floatwindow.interf.Persenter;
import com.telvetix.sdk.lib.fixFloatWindow.LifecycleListener;
import com.telvetix.sdk.lib.fixFloatWindow.Util;

public class MiaoPersenter implements Persenter {


    private MiaoView mView;
    private Application application;
    private WindowManager.LayoutParams mLayoutParams;
    private WindowManager mWindowManager;
    private ValueAnimator mAnimator;
    private Interpolator mDecelerateInterpolator = new DecelerateInterpolator();
    /**
     * Read once in initView and used as the bounds for clamping and choosing an edge on release.
     */
    private int screenWidth;
    private int screenHeight;
    private int mX;
    private int mY;
    private OnEvent onEvent;
    /**
     * Added to FloatLifeCycleManager only when addView succeeds, and removed in dismiss.
     */
    private ShowLifecycleListener lifecycleListener;

    private Activity activity;


    /**
     * Must be called before anything else. The window starts at the left edge, 20% of the way down
     * the screen: on a 1920-pixel-tall screen, y = (int)(1920 * 0.2) = 384.
     */
    public MiaoPersenter creat(MiaoView view, Activity activity, OnEvent event) {
        this.mView = view;
        this.activity = activity;
        this.onEvent = event;
        application = activity.getApplication();
        lifecycleListener = new ShowLifecycleListener();

        mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        mLayoutParams = new WindowManager.LayoutParams();
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.gravity = Gravity.TOP | Gravity.START;
        mLayoutParams.x = mX = 0;
        mLayoutParams.y = mY = (int) (Util.getScreenHeight(activity) * 0.2);
        mLayoutParams.format = PixelFormat.RGBA_8888;
        mLayoutParams.windowAnimations = 0;
        mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // NOT_FOCUSABLE leaves key input with the host window. NOT_TOUCH_MODAL lets touches
        // outside the view's bounds reach the windows behind it.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // Runs last because the touch listener uses mView, application and the finished layout
        // params.
        initView();

        return this;
    }


    @Override
    public void show() {
        show(true);
    }

    /**
     * The listener is registered only on the attach that succeeds, so repeated calls do not
     * register it twice.
     */
    public void show(boolean isNeedShrink) {
        Log.d("persenter", "show");
        if (!ViewCompat.isAttachedToWindow(mView)) {
            try {
                mWindowManager.addView(mView, mLayoutParams);
                FloatLifeCycleManager.getInstance(activity).addListener(lifecycleListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // While the host is paused the view stays GONE and the resume flag is set, so the
        // listener's onShow reveals it later instead of it showing over a background host.
        if (FloatLifeCycleManager.getInstance(activity).isHostPaused()) {
            lifecycleListener.setResoumStatus(true);
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
        }

        if (isNeedShrink) {
            mView.actionEyeAndShrink(MiaoView.FLOAT_NORMAL);
        }
    }

    @Override
    public MiaoView getView() {
        return mView;
    }


    /**
     * Unlike onHide, this does not set the resume flag, so the lifecycle listener will not bring
     * the view back.
     */
    @Override
    public void hide() {
        mView.setVisibility(View.GONE);
    }

    private void initView() {
        screenWidth = Util.getScreenWidth(application);
        screenHeight = Util.getScreenHeight(application);

        mView.setOnTouchListener(new View.OnTouchListener() {
            // lastX/lastY hold the previous raw pointer position for per-event deltas, and
            // downX/downY hold the press position for tap detection.
            float lastX, lastY;
            float downX, downY;
            int newX, newY;
            float changeX, changeY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        downX = lastX;
                        downY = lastY;
                        // Stops a slide that is still running so the drag starts from where the
                        // window is now.
                        cancelAnimator();
                        if (onEvent != null) {
                            onEvent.onActionDown(mView);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The delta since the last event is added to the stored position. For
                        // example, mX = 100 and a raw x move from 500 to 530 give newX = 130.
                        changeX = event.getRawX() - lastX;
                        changeY = event.getRawY() - lastY;
                        newX = (int) (getX() + changeX);
                        newY = (int) (getY() + changeY);

                        updateXY(newX, newY);
                        lastX = event.getRawX(); //必须得赋值，否则不会连续动
                        lastY = event.getRawY();

                        if (onEvent != null) {
                            onEvent.onActionMove(mView, newX, newY);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Each bound is clamped separately. With screenWidth 1080, a view width of
                        // 120 and x = 1000, x becomes 1080 - 120 = 960.
                        if (getY() < 0) {
                            updateY(0);
                        }
                        if (getX() < 0) {
                            updateX(0);
                        }
                        if (getX() > screenWidth - v.getWidth()) {
                            updateX(screenWidth - v.getWidth());
                        }
                        if (getY() > screenHeight - v.getHeight()) {
                            updateY(screenHeight - v.getHeight());
                        }
                        // Measured from the press point rather than the last event, so the whole
                        // gesture counts.
                        final float actualMoveDistanceX = event.getRawX() - downX;
                        final float actualMoveDistanceY = event.getRawY() - downY;
                        // The window slides to the edge nearer its center, because startX*2 +
                        // width > screenWidth is the same test as center > screenWidth/2. With
                        // 1080 and width 120, startX 500 gives 1120 > 1080, so it slides to 960;
                        // startX 400 gives 920, so it slides to 0.
                        int startX = getX();
                        int endX;
                        if (onEvent != null) {
                            onEvent.onActionUp(mView, actualMoveDistanceX, actualMoveDistanceY);
                        }

                        // A tap needs less than 5 pixels of movement on both axes. onActionUp has
                        // already fired, and the edge slide still runs after a tap.
                        if (Math.abs(actualMoveDistanceX) < 5 && Math.abs(actualMoveDistanceY) < 5) {
                            if (onEvent != null) {
                                onEvent.onActionClick(mView);
                            }
                        }

                        //自动吸边
                        if (startX * 2 + v.getWidth() > screenWidth) {// 靠右吸附
                            endX = screenWidth - v.getWidth();
                        } else {
                            endX = 0;
                        }
                        // ofInt is ValueAnimator's static factory, so this animator has no target
                        // object and moves the window only through the update listener below.
                        mAnimator = ObjectAnimator.ofInt(startX, endX);
                        // Copied into a final local so the anonymous listener can capture it.
                        final int finalEndX = endX;
                        mAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            // Android also calls onAnimationEnd after cancel, so a new press that
                            // cancels the slide still reports finalEndX.
                            @Override
                            public void onAnimationEnd(Animator animator) {
                                if(onEvent != null) {
                                    onEvent.AnimationEnd(mView, finalEndX);
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }
                        });
                        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int x = (int) animation.getAnimatedValue();
                                // The window may be dismissed during the slide, and updating a
                                // detached view would throw; the position is kept for its return.
                                if (ViewCompat.isAttachedToWindow(mView)) {
                                    updateX(x);
                                } else {
                                    mLayoutParams.x = mX = x;
                                }
                            }
                        });
                        startAnimator();
                        break;
                }
                // Returning false lets the view's own onTouchEvent run after this listener.
                return false;
            }
        });
    }

    /**
     * This cleanup listener is added after the OnEvent listener, so AnimationEnd is delivered
     * first. Setting mAnimator to null afterwards makes cancelAnimator skip a slide that has
     * already finished.
     */
    private void startAnimator() {
        if (mDecelerateInterpolator == null) {
            mDecelerateInterpolator = new DecelerateInterpolator();
        }
        mAnimator.setInterpolator(mDecelerateInterpolator);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator.removeAllUpdateListeners();
                mAnimator.removeAllListeners();
                mAnimator = null;
            }
        });
        // Each slide lasts 300 ms, with deceleration.
        mAnimator.setDuration(300).start();
    }

    /**
     * Handles a null animator, which is its state before the first release and after each slide
     * ends.
     */
    private void cancelAnimator() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    /**
     * updateViewLayout throws if mView is not attached, so a detached window must only have its
     * fields set, as the slide's update listener does.
     */
    @Override
    public void updateXY(int x, int y) {
        mLayoutParams.x = mX = x;
        mLayoutParams.y = mY = y;
        mWindowManager.updateViewLayout(mView, mLayoutParams);
    }

    @Override
    public void updateX(int x) {
        mLayoutParams.x = mX = x;
        mWindowManager.updateViewLayout(mView, mLayoutParams);
    }

    @Override
    public void updateY(int y) {
        mLayoutParams.y = mY = y;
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

    /**
     * Detaches at once if attached, then unregisters the lifecycle listener even if it was never
     * added. A failure there is only logged.
     */
    @Override
    public void dismiss() {
        Log.e("FloatLifeCycleManager", "dismiss");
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
     * All callbacks are optional and checked for null. On release the order is onActionUp, then
     * onActionClick for a tap, then AnimationEnd when the slide stops.
     */
    public interface OnEvent {

        void onActionDown(MiaoView miaoView);

        void onActionUp(MiaoView miaoView, float actualMoveDistanceX, float actualMoveDistanceY);

        void onActionMove(MiaoView miaoView, int newX, int newY);

        void onActionClick(MiaoView miaoView);

        void AnimationEnd(MiaoView miaoView, int x);
    }

    /**
     * isResoumStatus marks that the view was hidden for lifecycle reasons, either by show while
     * the host was paused or by onHide/onBackToDesktop, so onShow restores only those hides and
     * clears the flag.
     */
    private class ShowLifecycleListener implements LifecycleListener {
        public boolean isResoumStatus = false;

        public void setResoumStatus(boolean resoumStatus) {
            isResoumStatus = resoumStatus;
        }

        @Override
        public void onShow() {
            Log.d("persenter", "onShow");
            if (isResoumStatus) {
                isResoumStatus = false;
                mView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onHide() {
            Log.d("persenter", "onHide");
            // Only a view that is both attached and visible is hidden and flagged. A view already
            // hidden by hide() stays unflagged and is not restored later.
            if (ViewCompat.isAttachedToWindow(mView) && mView.getVisibility() == View.VISIBLE) {
                isResoumStatus = true;
                mView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onBackToDesktop() {
            if (ViewCompat.isAttachedToWindow(mView) && mView.getVisibility() == View.VISIBLE) {
                isResoumStatus = true;
                mView.setVisibility(View.GONE);
            }
        }
    }
}
