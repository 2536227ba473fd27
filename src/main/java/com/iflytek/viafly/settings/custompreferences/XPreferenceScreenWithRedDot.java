/*
 * Preference screen row that adds a small red-dot image to the row's layout so callers can show or
 * hide an indicator on it.
 */
package com.iflytek.viafly.settings.custompreferences;

import android.content.Context;
import android.widget.RelativeLayout;

import com.iflytek.base.skin.Orientation;
import com.iflytek.base.skin.customView.XImageView;
import com.iflytek.base.skin.customView.XRelativeLayout;
import com.iflytek.yd.util.UIUtil;

public class XPreferenceScreenWithRedDot extends XPreferenceScreen {

    private XImageView mRedDot;

    public XPreferenceScreenWithRedDot(Context context) {
        super(context);
    }

    @Override
    protected XRelativeLayout onBindView(Context context) {
        XRelativeLayout rootView = super.onBindView(context);

        mRedDot = new XImageView(context);
        mRedDot.setCustomSrc("image.little_red_dot", Orientation.UNDEFINE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lp.rightMargin = UIUtil.dip2px(context, 50);
        rootView.addView(mRedDot, lp);

        return rootView;
    }

    /**
     * Does nothing until onBindView has created the dot, so a visibility set before binding is not
     * kept.
     */
    public void setRedDotVisibility(int visibility) {
        if (mRedDot != null) {
            mRedDot.setVisibility(visibility);
        }
    }

}
