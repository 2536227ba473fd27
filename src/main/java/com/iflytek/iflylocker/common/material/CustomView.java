package com.iflytek.iflylocker.common.material;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Base of the material views (switch, slider, buttons, ripple layout): a RelativeLayout that the
 * subclasses fill with their own children and draw over.
 */
public class CustomView extends RelativeLayout {

    public CustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
