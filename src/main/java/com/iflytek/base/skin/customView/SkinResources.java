package com.iflytek.base.skin.customView;

import android.content.Context;

/**
 * Turns a skin resource name into a resource id of the app. A name is "kind.name" (image,
 * statelist and color) or a bare style name; "image.ic_back" is the drawable ic_back,
 * "statelist.x" the drawable x, "color.window_bg" the color window_bg.
 */
final class SkinResources {

    private SkinResources() {
    }

    /**
     * The id of a drawable or color named this way, or 0 when the app has no such resource.
     */
    static int backgroundOrImageId(Context context, String skinName) {
        if (skinName == null) {
            return 0;
        }
        int dot = skinName.indexOf('.');
        String kind = dot > 0 ? skinName.substring(0, dot) : "image";
        String name = dot > 0 ? skinName.substring(dot + 1) : skinName;
        String type = "color".equals(kind) ? "color" : "drawable";
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The id of the style of that name, or 0 when the app has none.
     */
    static int styleId(Context context, String styleName) {
        if (styleName == null) {
            return 0;
        }
        return context.getResources().getIdentifier(styleName, "style", context.getPackageName());
    }

    /**
     * A size given in skin units, which are pixels of a 720-pixel-wide screen, in pixels of this
     * screen (the shorter side counts as its width).
     */
    static int skinToPixels(Context context, int skinSize) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = Math.min(dm.widthPixels, dm.heightPixels);
        return skinSize * width / 720;
    }
}
