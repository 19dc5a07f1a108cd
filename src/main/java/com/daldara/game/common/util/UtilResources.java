/*
 * Looks up resource ids by string name and type, in the package of a stored application context.
 * This covers layouts, views, drawables, strings and styles.
 */
package com.daldara.game.common.util;

import android.content.Context;

/**
 * 按名称查找本包资源 id
 */
public class UtilResources {

    /**
     * initResourcesContext must run before any lookup, because getIdentifier reads this field.
     * destroy() empties it again.
     */
    private static Context sContext;

    public static void initResourcesContext(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void destroy() {
        sContext = null;
    }

    public static Context getContext() {
        return sContext;
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getId(String name) {
        return getIdentifier(name, "id");
    }

    public static int getDrawableId(String name) {
        return getIdentifier(name, "drawable");
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public static int getStyleId(String name) {
        return getIdentifier(name, "style");
    }

    private static int getIdentifier(String name, String type) {
        // Returns 0 when no resource of that name and type exists in the package.
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }
}
