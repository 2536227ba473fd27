/*
 * Shows a white, centred line of text over a RelativeLayout parent and hides it again after a
 * timeout. The three-argument constructor adds the view to the parent in a hidden state. showText
 * makes it visible and schedules hideTask, and either hide() or that task sets it back to GONE.
 */
package com.iflytek.iflylocker.business.lockercomp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ToastView extends TextView {
       private Runnable hideTask = new Runnable() {
            @Override
            public void run() {
            	hide();
            }
        };
        public ToastView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ToastView(Context context, ViewGroup parent, int topMargin) {
            super(context);
            layoutInParent(parent, topMargin);
        }
        
        /**
         * The parent receives RelativeLayout.LayoutParams (full width, wrapped height), so it must
         * accept them. The view stays GONE until showText is called.
         */
        private void layoutInParent(ViewGroup parent, int topMargin) {
            RelativeLayout.LayoutParams rlp =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlp.topMargin = topMargin;
            parent.addView(this, rlp);
            setGravity(Gravity.CENTER);
            setTextColor(0xffffffff);
            setVisibility(View.GONE);
        }
        
        /***
         * 设置显示时间上限：整型数值上限，或者Integer.MAX_VALUE永远show
         * @param duration
         */
        public void showText (String text, int duration){ 
        	setText(text);
        	setVisibility(View.VISIBLE);
        	// Dropping any pending hide first makes each call restart the timer, so an older,
        	// shorter timeout cannot hide the new text early.
        	removeCallbacks(hideTask);
        	// Zero, negative or Integer.MAX_VALUE durations leave the text visible until hide() is
        	// called.
        	if (duration >= Integer.MAX_VALUE || duration <= 0) {
        		return;
        	}
        	postDelayed(hideTask, duration);
        }
        
        public void hide() {
            setVisibility(View.GONE);
            // Removing the task here stops a stale timer from hiding text shown by a later call.
            removeCallbacks(hideTask);
        }
        
    }
