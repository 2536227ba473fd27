/*
 * Builds one key of a digit keypad and flashes it when pressed. The constructor inflates the given
 * layout, tags the view with its slot number and labels it: slot 10 shows a reset icon, slot 12 a
 * delete icon, slot 11 the text "0", and any other slot its own number. fromWhere picks which pair
 * of cached normal and pressed bitmaps the key uses. playAnimation runs a FadeAnimation on the
 * icon, and the end listener and reset() both restore the icon or white label for keys whose
 * fromWhere is not 0.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

public class DigitSlot {

    private Context context;
    private View view;
    private int slotPosition;
    private int layoutResId;
    private ImageView icon;
    private TextView posText;
    private ImageView resetIcon;
    private Bitmap normalBitmap;
    private Bitmap pressedBitmap;
    private FadeAnimation animation;
    /**
     * 0 selects the full-size button bitmaps, 1 the small setting bitmaps, and any other value the
     * regular setting bitmaps.
     */
    private int fromWhere;

    public DigitSlot(Context context, int slotPosition, int selectedLayoutResId,
                     int iconId, int fromWehre) {

        this.context = context;
        this.slotPosition = slotPosition;
        layoutResId = selectedLayoutResId;
        view = LayoutInflater.from(context).inflate(layoutResId, null);
        icon = (ImageView) view.findViewById(R.id.digit_slot_icon);

        // The slot number is stored as the view's tag, so code that only holds the view can tell
        // which key it is.
        view.setTag(Integer.valueOf(this.slotPosition));

        posText = (TextView) view.findViewById(R.id.slot_pos);
        resetIcon = (ImageView) view.findViewById(R.id.digit_slot_reset_or_delete);

        fromWhere = fromWehre;

        // Only fromWhere 0 and 1 force a white label here; other values keep the text color from
        // the layout.
        if (fromWhere == 0) {
            normalBitmap = ButtonBitmapCache.getInstance().getNormalButton(context);
            pressedBitmap = ButtonBitmapCache.getInstance().getPressedButton(context);
            posText.setTextColor(context.getResources().getColor(R.drawable.ls_white));
        } else if (fromWhere == 1) { // 设置的digitSlot中用的
            normalBitmap = ButtonBitmapCache.getInstance().getNormalSettingSmall(context);
            pressedBitmap = ButtonBitmapCache.getInstance().getPressedSettingSmall(context);
            posText.setTextColor(context.getResources().getColor(R.drawable.ls_white));
        }else {
            normalBitmap = ButtonBitmapCache.getInstance().getNormalSetting(context);
            pressedBitmap = ButtonBitmapCache.getInstance().getPressedSetting(context);
        }

        // Slot numbers map to the keypad layout: 10 and 12 hide the label and show an icon, 11
        // shows "0", and other values show their own digits, for example 7 shows "7".
        if (slotPosition == 10) {
            posText.setVisibility(View.GONE);
            resetIcon.setVisibility(View.VISIBLE);
            if (fromWhere == 0) {
                resetIcon.setImageResource(R.drawable.digital_reset);
            } else {
                resetIcon.setImageResource(R.drawable.digital_reset);
            }
        } else if (slotPosition == 12) {
            posText.setVisibility(View.GONE);
            resetIcon.setVisibility(View.VISIBLE);
            if (fromWhere == 0) {

                resetIcon.setImageResource(R.drawable.digitalslot_delete);
            } else {
                resetIcon.setImageResource(R.drawable.digitalslot_delete);
            }
        } else if (slotPosition == 11) {
            posText.setText("0");
        } else {
            posText.setText("" + slotPosition);

        }

        // Alpha runs from 1 to 0 and back over the 500 ms set below, first showing the pressed
        // bitmap and then the normal one.
        animation = new FadeAnimation(1, 0, normalBitmap, pressedBitmap);
        animation.setTargetImage(icon);
        // The label only fades on API 11 and above, where TextView.setAlpha exists, and only for
        // fromWhere other than 0; both label colors are white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && fromWhere != 0) {
            animation.setTextTarget(posText, Color.rgb(255, 255, 255), Color.rgb(255, 255, 255));
        }
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator(1.2f));
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // After the flash, restores the reset or delete icon, or the white label, for keys
                // that are not fromWhere 0.
                if (fromWhere != 0) {
                    if (DigitSlot.this.slotPosition == 10) {
                        resetIcon.setImageResource(R.drawable.digital_reset);
                    } else if (DigitSlot.this.slotPosition == 12) {
                        resetIcon.setImageResource(R.drawable.digitalslot_delete);
                    } else {
                        posText.setTextColor(Color.rgb(255, 255, 255));
                    }
                }
            }

        });
    }

    public View getView() {
        return view;
    }

    /**
     * Shows the pressed bitmap immediately and restores the same icons and label color as the
     * animation end does.
     */
    public void reset() {
        icon.setImageBitmap(pressedBitmap);
        if (fromWhere != 0) {
            if (slotPosition == 10) {
                resetIcon.setImageResource(R.drawable.digital_reset);
            } else if (slotPosition == 12) {
                resetIcon.setImageResource(R.drawable.digitalslot_delete);
            } else {
                posText.setTextColor(Color.WHITE);
            }
        }
    }

    public void playAnimation() {
        icon.startAnimation(animation);
    }
}
