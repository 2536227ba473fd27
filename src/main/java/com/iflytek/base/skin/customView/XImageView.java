package com.iflytek.base.skin.customView;

import android.content.Context;
import android.widget.ImageView;

import com.iflytek.base.skin.Orientation;

/**
 * An ImageView whose image and background are named by skin resource names. A name the app has
 * no resource for leaves the view as it was.
 */
public class XImageView extends ImageView {

    public XImageView(Context context) {
        super(context);
    }

    public void setCustomSrc(String skinName, Orientation orientation) {
        int id = SkinResources.backgroundOrImageId(getContext(), skinName);
        if (id != 0) {
            setImageResource(id);
        }
    }

    public void setCustomBackgound(String skinName, Orientation orientation) {
        int id = SkinResources.backgroundOrImageId(getContext(), skinName);
        if (id != 0) {
            setBackgroundResource(id);
        }
    }
}
