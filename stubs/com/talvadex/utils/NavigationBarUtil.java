/* Stand-in for the outer SDK (the host that loads this plug-in): only the members the plug-in calls. */
package com.talvadex.utils;

import android.app.Activity;
import android.graphics.Point;
import android.view.Window;

public class NavigationBarUtil {
    /** The navigation bar shows when the real screen is larger than the window's usable area. */
    public static boolean checkNavigationBarShow(Activity activity, Window window) {
        Point real = new Point();
        Point usable = new Point();
        window.getWindowManager().getDefaultDisplay().getRealSize(real);
        window.getWindowManager().getDefaultDisplay().getSize(usable);
        return real.x > usable.x || real.y > usable.y;
    }

    public static int getNavBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
