/*
 * A static helper that resets a view's animation transforms to identity. It also clears the
 * interpolator and start delay on the view's ViewCompat animator.
 */
package com.telvetix.sdk.app.uitl;

import android.support.v4.view.ViewCompat;
import android.view.View;

public class ViewHelper {

    /**
     * 清除动画留下的变换：透明度、缩放、位移、旋转复原，中心点回到中间；不改变可见性和滚动
     */
    public static void clear(View v) {
        v.setAlpha(1);
        v.setScaleY(1);
        v.setScaleX(1);
        v.setTranslationY(0);
        v.setTranslationX(0);
        v.setRotation(0);
        v.setRotationY(0);
        v.setRotationX(0);
        // The pivot comes from the measured size using integer division, so an unmeasured view
        // gets 0 and a width of 101 gives 50.
        v.setPivotY(v.getMeasuredHeight() / 2);
        v.setPivotX(v.getMeasuredWidth() / 2);
        ViewCompat.animate(v).setInterpolator(null).setStartDelay(0);
    }
}
