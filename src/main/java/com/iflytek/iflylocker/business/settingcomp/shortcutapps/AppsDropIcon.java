/*
 * Turns one shortcut slot into a drawn circle. It paints a translucent white disc whose radius is
 * a third of the view's smaller side. When the slot is not Empty and holds a bitmap, it draws that
 * bitmap inside the disc, scaled to fit with its aspect ratio kept. A DeleteBadge child, a small
 * disc with a cross, shows only in the Delete state. Clicking the badge empties the slot and
 * passes the slot's Integer tag to the nearest ancestor that is an ItemListener. onSizeChanged
 * derives all sizes; setBitmap posts its work, so bounds are computed on the view's own thread.
 */
package com.iflytek.iflylocker.business.settingcomp.shortcutapps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.ViaFlyLog;
import unnamed.ItemListener;
import unnamed.LockerHelper2;

public class AppsDropIcon extends RelativeLayout implements View.OnClickListener {

	private int width;
	private int height;
	private int centerX;
	private int centerY;
	private int radius;

	/**
	 * Starts Empty, so no bitmap is drawn until setState moves the slot to Normal or Delete.
	 */
	private IconState state = IconState.Empty;
	private Paint paint;
	private Bitmap bitmap;
	private Rect dstRect;
	private Rect srcRect;
	private DeleteBadge deleteBadge;

	private LayoutParams badgeParams;

	public AppsDropIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setFilterBitmap(true);

		dstRect = new Rect();
		srcRect = new Rect();

		// The badge is created hidden and is added as a child lazily in dispatchDraw, not here.
		deleteBadge = new DeleteBadge(getContext());
		deleteBadge.setVisibility(View.INVISIBLE);
		deleteBadge.setOnClickListener(this);
	}

	public AppsDropIcon(Context context) {
		this(context, null);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		width = w;
		height = h;
		centerX = width / 2;
		centerY = height / 2;
		int min = Math.min(width, height);
		// Example: a 200x150 view gives min 150 and radius (int)49.5 = 49.
		radius = (int) (min * 0.33);

		// The half-size is truncated before doubling, so the badge side is always even: min 150
		// gives (int)18.75 = 18, so the side is 36.
		int badgeSize = (int) (min * 0.125) * 2;

		// The same params object is reused on later resizes, and only its width and height change.
		// With no layout rules, the badge sits at the top-left corner.
		if (badgeParams == null) {
			badgeParams = new LayoutParams(badgeSize, badgeSize);
		}
		badgeParams.width = badgeSize;
		badgeParams.height = badgeSize;

		deleteBadge.setLayoutParams(badgeParams);

		updateBounds();
	}

	/**
	 * The close button: a translucent white disc with a black cross, sized by the params the
	 * enclosing icon assigns.
	 */
	static class DeleteBadge extends ImageView {

		int width;
		int height;
		float sizeRatio = 0.35f;

		Path diagonalPath;
		Path reverseDiagonalPath;
		Paint paint;

		public DeleteBadge(Context context) {
			super(context);
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStrokeJoin(Paint.Join.ROUND);
			paint.setStrokeWidth(LockerHelper2.dpToPx(2.0f));
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			ViaFlyLog.debug("AppsDropIcon", "DeleteBadge:" + w + "|" + h);
			width = w;
			height = h;

			int centerX = width / 2;
			int centerY = height / 2;
			// The cross spans 35% of each half-size: a 36px badge has center 18 and offset
			// (int)6.3 = 6, so the strokes run from 12 to 24.
			int offsetX = (int) (centerX * sizeRatio);
			int offsetY = (int) (centerY * sizeRatio);

			diagonalPath = new Path();
			diagonalPath.moveTo(centerX - offsetX, centerY - offsetY);
			diagonalPath.lineTo(centerX + offsetX, centerY + offsetY);
			diagonalPath.close();

			reverseDiagonalPath = new Path();
			reverseDiagonalPath.moveTo(centerX - offsetX, centerY + offsetY);
			reverseDiagonalPath.lineTo(centerX + offsetX, centerY - offsetY);
			reverseDiagonalPath.close();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// draw icon background
			paint.setColor(Color.WHITE);
			paint.setAlpha(120);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(width / 2, height / 2, Math.min(width / 2, height / 2), paint);

			// draw cross
			paint.setColor(Color.BLACK);
			paint.setAlpha(153);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(diagonalPath, paint);
			canvas.drawPath(reverseDiagonalPath, paint);
		}

	}

	/**
	 * Fits the bitmap rectangle inside the disc, less a 10% margin, so its corners land on that
	 * inner circle. Example: radius 49, margin 4, and a 100x50 icon give angle ≈ 0.4636, halfWidth
	 * (int)(45*0.894) = 40 and halfHeight (int)(45*0.447) = 20. Does nothing until a bitmap is
	 * set.
	 */
	private void updateBounds() {
		if (bitmap != null) {
			int iconWidth = bitmap.getWidth();
			int iconHeight = bitmap.getHeight();

			int margin = (int) (radius * 0.1);
			double angle = Math.atan2(iconHeight, iconWidth);
			int halfWidth = (int) ((radius - margin) * Math.cos(angle));
			int halfHeight = (int) ((radius - margin) * Math.sin(angle));

			srcRect.set(0, 0, iconWidth, iconHeight);
			dstRect.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// draw circle
		paint.setColor(Color.WHITE);
		paint.setAlpha(120);
		canvas.drawCircle(centerX, centerY, radius, paint);

		paint.setAlpha(255);
		// Alpha is restored to opaque after the translucent disc, so the icon is not faded.
		if (state != IconState.Empty && bitmap != null) {
			// draw icon
			canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
		}

		// Attaches the badge on the first draw; the parent check keeps later draws from adding it
		// again.
		if (deleteBadge.getParent() == null) {
			addView(deleteBadge);
		}
	}

	/**
	 * Only the Delete state shows the badge; Empty and Normal both hide it.
	 */
	public void setState(IconState type) {
		state = type;
		deleteBadge.setVisibility(state == IconState.Delete ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	public IconState getState() {
		return state;
	}

	public void setBitmap(final Bitmap bitmap) {
		// Posted, so the new bitmap and its bounds take effect after any pending size change on
		// the UI queue. A null bitmap is ignored and the previous one is kept.
		post(new Runnable() {
			@Override
			public void run() {
				if (bitmap != null) {
					AppsDropIcon.this.bitmap = bitmap;
					updateBounds();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		clearAnimation();
		setState(IconState.Empty);
		// Requires the tag to be an Integer slot index, as AppsDropView assigns when it creates
		// each icon.
		notifyItemRemoved(this, (Integer) getTag());
	}

	/**
	 * Climbs the parent chain from this view and calls onItemRemoved on the first ItemListener
	 * found; a null parent ends the walk silently.
	 */
	private void notifyItemRemoved(View parent, int index) {
		if (parent != null) {
			if (parent instanceof ItemListener) {
				((ItemListener) parent).onItemRemoved(index);
			} else {
				notifyItemRemoved((View) parent.getParent(), index);
			}
		}
	}

	public static enum IconState {
		Empty, Normal, Delete
	}

}
