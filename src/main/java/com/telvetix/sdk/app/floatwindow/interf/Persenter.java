/*
 * Contract for a view placed in its own window: show, move to absolute x/y, read the last
 * position, hide, and detach.
 */
package com.telvetix.sdk.app.floatwindow.interf;

import android.view.View;

public interface Persenter {


    void show();

    View getView();

    void updateXY(int x, int y);

    void updateX(int x);

    void updateY(int y);

    int getX();

    int getY();

    void hide();

    void dismiss();
}
