/*
 * Looks up drawable and array resource IDs by name in the app's own package.
 * Resources.getIdentifier returns 0 when no resource of that name and type exists.
 */
package com.app.owon.dialog;

import android.content.Context;

public class ResourceUtils {
    public static int getDrawableId(Context context, String resource) {
        int resId = context.getResources().getIdentifier(resource, "drawable",
                context.getPackageName());
        return resId;
    }

    public static int getArrayId(Context context, String arrayName) {
        int resId = context.getResources().getIdentifier(arrayName, "array",
                context.getPackageName());
        return resId;
    }
}
