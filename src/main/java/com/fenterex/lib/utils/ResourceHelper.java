/*
 * Looks up resources by name at runtime through Resources.getIdentifier in the app's own package,
 * then loads strings, colors or drawables from the resulting ids. Each typed helper passes a fixed
 * type string to getIdentifier, which logs the name and returns 0 when no resource matches.
 */
package com.fenterex.lib.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import com.belviren.NativeBridge;

public class ResourceHelper {

    private static final String LOG_TAG = NativeBridge.decode(new byte[]{}, new byte[]{});

    /**
     * Returns an empty string instead of throwing when the name is missing. A 0 id makes getString
     * throw, and the catch logs that failure.
     */
    public static String getString2(Context context, String name) {
        String value = "";
        try {
            int id = getIdentifier(context, NativeBridge.decode(new byte[]{}, new byte[]{}), name);
            value = context.getResources().getString(id);
        } catch (Exception e) {
            Log.e(LOG_TAG, NativeBridge.decode(new byte[]{}, new byte[]{}) + name);
        }
        return value;
    }

    /**
     * Unlike getString2, a missing name is not caught here: a 0 id makes the color lookup throw.
     * Context.getColor exists from API 23, and older versions use the Resources method.
     */
    public static int getColor2(Context context, String name) {
        int resId = getIdentifier(context, NativeBridge.decode(new byte[]{}, new byte[]{}), name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(resId);
        } else {
            //noinspection deprecation
            return context.getResources().getColor(resId);
        }
    }

    /**
     * Returns 0 on a miss, and callers must check for it, since 0 is never a valid resource id.
     */
    public static int getIdentifier(Context context, String resourceType, String name) {
        int id = context.getResources().getIdentifier(name, resourceType, context.getPackageName());
        if (id == 0) {
            Log.e(LOG_TAG, NativeBridge.decode(new byte[]{}, new byte[]{}) + name);
        }
        return id;
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, NativeBridge.decode(new byte[]{}, new byte[]{}), name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, NativeBridge.decode(new byte[]{}, new byte[]{}), name);
    }

    /**
     * Uses the same API 23 split as getColor2. A missing name throws from the lookup rather than
     * returning null.
     */
    public static Drawable getDrawable2(Context context, String name) {
        int resId = getDrawableId(context, name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getDrawable(resId);
        } else {
            //noinspection deprecation
            return context.getResources().getDrawable(resId);
        }
    }

    public static int getRawId(Context context, String name) {
        return getIdentifier(context, NativeBridge.decode(new byte[]{}, new byte[]{}), name);
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, NativeBridge.decode(new byte[]{}, new byte[]{}), name);
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, NativeBridge.decode(new byte[]{}, new byte[]{}), name);
    }

    public static int getMenuId(Context context, String name) {
        return getIdentifier(context, NativeBridge.decode(new byte[]{}, new byte[]{}), name);
    }

}
