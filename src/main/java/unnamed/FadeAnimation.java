/*
 * Animation that flashes a key: in the first half the target ImageView shows the pressed bitmap
 * while alpha moves from alphaFrom to alphaTo, and in the second half it shows the normal bitmap
 * while alpha moves back. An optional TextView follows the same alpha, with its color switched
 * between the two given colors.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

public class FadeAnimation extends Animation {
	private ImageView imageView;
	private float alphaFrom;
	private float alphaTo;
	private Bitmap normalBitmap;
	private Bitmap pressedBitmap;
	private TextView textView;
	private int textColorFrom;
	private int textColorTo;

	public FadeAnimation(float alphaFrom, float alphaTo, Bitmap normalBitmap,
			Bitmap pressedBitmap) {

		this.alphaFrom = alphaFrom;
		this.alphaTo = alphaTo;
		this.normalBitmap = normalBitmap;
		this.pressedBitmap = pressedBitmap;
	}

	public void setTargetImage(ImageView imgTarget) {
		this.imageView = imgTarget;
	}

	public void setTextTarget(TextView textView, int textColorFrom,
			int textColorTo) {
		this.textView = textView;
		this.textColorFrom = textColorFrom;
		this.textColorTo = textColorTo;
	}

	/**
	 * TextView.setAlpha needs API 11; the caller in DigitSlot only sets a text target on API 11
	 * and above.
	 */
	@SuppressLint("NewApi")
	@Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // With from 1 and to 0, delta is -1: at time 0.25 alpha is 0.5 with the pressed bitmap, at
        // 0.5 it is 0 with the normal bitmap, and at 0.75 it is 0.5 again.
        float delta = alphaTo - alphaFrom;
        if (interpolatedTime < 0.5f) {
            imageView.setImageBitmap(pressedBitmap);
            float alphaNew = alphaFrom + (delta * 2 * interpolatedTime);
            t.setAlpha(alphaNew);

            if (textView != null) {
                textView.setTextColor(textColorFrom);
                textView.setAlpha(alphaNew);
            }
        }

        if (interpolatedTime >= 0.5f) {
            imageView.setImageBitmap(normalBitmap);
            float alphaNew = alphaTo - (delta * 2 * (interpolatedTime - 0.5f));
            t.setAlpha(alphaNew);

            if (textView != null) {
                textView.setTextColor(textColorTo);
                textView.setAlpha(alphaNew);
            }


        }


    }

	/**
	 * Only alpha changes, so no matrix or bounds work is declared.
	 */
	@Override
	public boolean willChangeTransformationMatrix() {
		return false;
	}

	@Override
	public boolean willChangeBounds() {
		return false;
	}
}
