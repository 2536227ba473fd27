package com.iflytek.base.skin.customView;

import android.content.Context;
import android.widget.TextView;

import com.iflytek.base.skin.Orientation;

/**
 * A TextView whose text appearance is named by a skin style name. A name the app has no style for
 * leaves the view as it was.
 */
public class XTextView extends TextView {

    public XTextView(Context context) {
        super(context);
    }

    @SuppressWarnings("deprecation")
    public void setCustomStyle(String styleName, Orientation orientation) {
        int id = SkinResources.styleId(getContext(), styleName);
        if (id != 0) {
            setTextAppearance(getContext(), id);
        }
    }
}
