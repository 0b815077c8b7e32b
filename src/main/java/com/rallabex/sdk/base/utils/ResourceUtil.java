/*
 * Resolves resource ids at runtime from a name and a resource type, looking them up in the app's
 * own package; each public method only fixes the type.
 */
package com.rallabex.sdk.base.utils;

import android.content.Context;

/**
 * 按名称获取资源id
 */
public class ResourceUtil {

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getResId(String name) {
        return getId(name, "id");
    }

    public static int getResStyle(String name) {
        return getId(name, "style");
    }

    public static int getResMipmap(String name) {
        return getId(name, "mipmap");
    }

    private static int getId(String name, String type) {
        Context context = AppUtils.getContext();
        // getIdentifier returns 0 when nothing matches, so a misspelled name yields 0 instead of
        // throwing.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
