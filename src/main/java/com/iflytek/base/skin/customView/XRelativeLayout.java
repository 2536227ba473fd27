package com.iflytek.base.skin.customView;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iflytek.base.skin.Orientation;

/**
 * A RelativeLayout whose background is named by a skin resource name and whose height can be
 * given in skin units (pixels of a 720-pixel-wide screen).
 */
public class XRelativeLayout extends RelativeLayout {

    private final SpaceHelper mSpaceHelper = new SpaceHelper();

    public XRelativeLayout(Context context) {
        super(context);
    }

    public void setCustomBackgound(String skinName, Orientation orientation) {
        int id = SkinResources.backgroundOrImageId(getContext(), skinName);
        if (id != 0) {
            setBackgroundResource(id);
        }
    }

    public SpaceHelper getSpaceHelper() {
        return mSpaceHelper;
    }

    /**
     * Sizes of the view in pixels.
     */
    public static class SpaceAttr {
        private int mHeight;

        public int getHeight() {
            return mHeight;
        }
    }

    /**
     * Sets the view's sizes from skin units.
     */
    public class SpaceHelper {
        private final SpaceAttr mSpaceAttr = new SpaceAttr();

        /**
         * The height in skin units, as a number in text ("100"). The view's layout height (or, with
         * no layout params yet, its minimum height) becomes that many pixels scaled to this
         * screen. Text that is not a number changes nothing.
         */
        public void setSkinHeight(String skinHeight) {
            int units;
            try {
                units = Integer.parseInt(skinHeight.trim());
            } catch (RuntimeException e) {
                return;
            }
            int height = SkinResources.skinToPixels(getContext(), units);
            mSpaceAttr.mHeight = height;
            ViewGroup.LayoutParams params = getLayoutParams();
            if (params != null) {
                params.height = height;
                setLayoutParams(params);
            } else {
                setMinimumHeight(height);
            }
        }

        public SpaceAttr getSpaceAttr() {
            return mSpaceAttr;
        }
    }
}
