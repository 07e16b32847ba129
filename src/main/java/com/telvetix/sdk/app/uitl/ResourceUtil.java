/*
 * Looks up resource ids by name in the context's own package with getIdentifier. Each wrapper
 * fixes the type to id, layout, drawable or string.
 */
package com.telvetix.sdk.app.uitl;

import android.content.Context;

public class ResourceUtil {

    public static int getResource(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource has that name and type, so a 0 result means not
        // found.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getIdResource(Context context, String name) {
        return getResource(context, "id", name);
    }

    public static int getLayoutResource(Context context, String name) {
        return getResource(context, "layout", name);
    }

    public static int getDrawableResource(Context context, String name) {
        return getResource(context, "drawable", name);
    }

    public static int getValuesResource(Context context, String name) {
        return getResource(context, "string", name);
    }

}
