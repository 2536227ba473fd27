/*
 * Holds one tappable share entry: an icon with a name centered beneath it, along with a
 * ShareMedia, an index and a listener. A press shows a background tint. A release clears the tint
 * and calls the listener's share with the stored media, while a cancel only clears it.
 */
package com.iflytek.viafly.share;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ShareUnitView extends RelativeLayout {

    /**
     * Id for the icon, so the name's BELOW rule can place the text under it.
     */
    private final int SHAREICONID = 0x80000001;
    private ImageView mShareIcon;
    private TextView mShareName;
    private int mIndex;
    private IshareListener mShareListener;
    private ShareMedia mShareMedia;

    public ShareUnitView(Context context) {
        super(context);
        LayoutParams rootLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rootLP.addRule(CENTER_IN_PARENT);
        setLayoutParams(rootLP);
        mShareIcon = new ImageView(context);
        LayoutParams shareIconLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        shareIconLP.addRule(CENTER_HORIZONTAL);
        mShareIcon.setId(SHAREICONID);
        addView(mShareIcon, shareIconLP);
        mShareName = new TextView(context);
        LayoutParams shareNameLP = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        shareNameLP.addRule(BELOW, mShareIcon.getId());
        shareNameLP.addRule(CENTER_HORIZONTAL);
        // This negative raw-pixel margin pulls the name up by 10 pixels, so it overlaps the bottom
        // of the icon.
        shareNameLP.topMargin = -10;
        mShareName.setTextColor(0xff6C6C6C);
        mShareName.setTextSize(14);
        mShareName.setGravity(Gravity.CENTER);
        addView(mShareName, shareNameLP);
    }

    public void setShareListener(IshareListener shareListener) {
        mShareListener = shareListener;
    }

    /**
     * Calls the one-argument constructor first, so mShareIcon and mShareName exist before they are
     * filled.
     */
    public ShareUnitView(Context context, int index, int iconResourceID, String name,
            ShareMedia shareMedia, IshareListener shareListener) {
        this(context);
        mShareIcon.setImageResource(iconResourceID);
        mShareName.setText(name);
        mIndex = index;
        mShareListener = shareListener;
        mShareMedia = shareMedia;
    }

    /**
     * Returns the position set by the six-argument constructor or setIndex; it is 0 for a view
     * built with the one-argument constructor.
     */
    public int getIndex() {
        return mIndex;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundDrawable(new ColorDrawable(Color.parseColor("#20000000")));
                break;
            // UP falls through into CANCEL, so both run the same clearing step.
            case MotionEvent.ACTION_UP:
            // Cancel clears the tint; only a release calls share.
            case MotionEvent.ACTION_CANCEL:
                setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                if (event.getAction() == MotionEvent.ACTION_UP && mShareListener != null)
                    mShareListener.share(mShareMedia);
                break;
        }
        // Returning true claims the gesture at DOWN, which this view needs in order to receive the
        // later UP or CANCEL. With a null listener, a release only clears the tint.
        return true;
    }
}
