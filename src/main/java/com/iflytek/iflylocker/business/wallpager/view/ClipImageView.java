/*
 * Shows a bitmap that the user can drag, pinch-zoom and double-tap inside a screen-sized frame,
 * then cuts out the part that lies in the frame. setImageBitmap must run first: it creates
 * imageMatrix and savedMatrix, centres the bitmap, and fills matrixValues and the translate fields
 * that the touch handler and getClippedBitmap read. On each touch event, imageMatrix is rebuilt
 * from the savedMatrix snapshot taken at the last down. The image is then pulled back over the
 * frame edges and its scale is limited before the matrix goes to the view. getClippedBitmap maps
 * the frame back into bitmap pixels using the last recorded scale and translation.
 */
package com.iflytek.iflylocker.business.wallpager.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

/**
 * 裁剪图片控件
 * The type Clip image view.
 */
public class ClipImageView extends ImageView {

    // 触摸模式常量
    private static final int NONE = 0;
    /**
     * Gesture modes stored in touchMode. DRAG is set by a single down, and ZOOM by a second finger
     * landing more than 10 px from the first.
     */
    private static int DRAG = 1;
    private static int ZOOM = 2;

    /**
     * The Double tap interval.
     */
    private static int doubleTapInterval = 200;

    /**
     * The Mode.
     */
    private int touchMode = NONE;

    /**
     * The Start point.
     */
    private PointF downPoint = new PointF();

    /**
     * The Mid point.
     */
    private PointF midPoint = new PointF();

    /**
     * The Image matrix.
     */
    private Matrix imageMatrix;

    /**
     * The Saved matrix.
     */
    private Matrix savedMatrix;

    /**
     * 控件宽度和高度
     */
    private int viewWidth, viewHeight;

    /**
     * 图片越界偏移量
     */
    private float offsetX, offsetY;

    /**
     * The Start distance.
     */
    private float startDistance = 1f;

    /**
     * 最小缩放倍数
     */
    private float minScale = 1f;

    /**
     * The Max scale.
     */
    private float maxScale = 2f;

    /**
     * The Absolute min scale.
     */
    private float absoluteMinScale = 0.25f;

    /**
     * The Left translate.
     */
    private float leftTranslate;

    /**
     * The Top translate.
     */
    private float topTranslate;

    /**
     * The Right edge.
     */
    private float rightEdge;

    /**
     * The Bottom edge.
     */
    private float bottomEdge;

    /**
     * The Matrix values.
     */
    private float[] matrixValues;

    /**
     * The Drawable bounds.
     */
    private Rect drawableBounds;

    /**
     * The Context.
     */
    private Context context;

    /**
     * The Last click time.
     */
    private long lastClickTime;

    /**
     * The interface On move listener.
     */
    public interface OnMoveListener {
        void onMove();
    }

    ;

    /**
     * The Move listener.
     */
    private OnMoveListener moveListener;

    /**
     * Instantiates a new Clip image view.
     *
     * @param context the context
     */
    public ClipImageView(Context context) {
        super(context);
        this.context = context;
        // Both constructors attach the touch listener, but its handler uses savedMatrix and
        // imageMatrix, which exist only after setImageBitmap.
        setupTouchListener();
    }

    /**
     * Instantiates a new Clip image view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupTouchListener();
    }

    /**
     * Centres the bitmap in a frame the size of the screen held upright: the width is the short
     * side and the height the long side, not the view's measured size. For a 1440x2560 bitmap on a
     * 1080x1920 screen, offsetX = 180 and offsetY = 320, so the bitmap shifts by (-180, -320) and
     * its middle shows. A smaller bitmap gives negative offsets and is shifted right and down
     * instead.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        imageMatrix = new Matrix();
        savedMatrix = new Matrix();
        // 获取控件大小
        viewWidth = LockerHelper2.getScreenShortSide();
        viewHeight = LockerHelper2.getScreenLongSide();
        // 获取图片溢出位移（如果图片原始大小超过控件大小，则截取中间大小的）
        offsetY = (bitmap.getHeight() - viewHeight) / 2.0F;
        offsetX = (bitmap.getWidth() - viewWidth) / 2.0F;
        imageMatrix.postTranslate(-offsetX, -offsetY);
        setImageMatrix(imageMatrix);
        // 获取matrix
        matrixValues = new float[9];
        // Records the starting translation so getClippedBitmap has values even if the view is
        // never touched.
        imageMatrix.getValues(matrixValues);
        leftTranslate = matrixValues[Matrix.MTRANS_X];
        topTranslate = matrixValues[Matrix.MTRANS_Y];
        super.setImageBitmap(bitmap);
    }

    /**
     * Sets touch listener.
     */
    @SuppressLint("unchecked")
    private void setupTouchListener() {
        setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!(v instanceof ImageView)) {
                    return false;
                }
                ImageView view = (ImageView) v;

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        savedMatrix.set(imageMatrix);
                        downPoint.set(event.getX(), event.getY());

                        long moment = System.currentTimeMillis();
                        // A down within 200 ms of the previous recorded down counts as a double
                        // tap. lastClickTime is reset to 0 so a third quick tap starts a new pair
                        // instead of firing again. A double tap does not set touchMode, so it
                        // stays as it was, which is NONE after a lifted finger.
                        if (moment - lastClickTime < doubleTapInterval) {
                            handleDoubleTap();
                            lastClickTime = 0;
                        } else {
                            lastClickTime = System.currentTimeMillis();
                            touchMode = DRAG;
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = NONE;
                        Log.d("ClipImageView", "mode=NONE");
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        startDistance = getFingerSpacing(event);
                        Log.d("ClipImageView", "oldDist=" + startDistance);
                        // Spacings of 10 px or less are ignored so that a tiny startDistance never
                        // becomes the divisor of the zoom ratio.
                        if (startDistance > 10f) {
                            savedMatrix.set(imageMatrix);
                            midPoint(midPoint, event);
                            touchMode = ZOOM;
                            Log.d("ClipImageView", "mode=ZOOM");
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        if (!LockerHelper.BasePrefs.getBooleanSetting("HAS_FINISH_WALLPAPER_USERGUIDE")) {
                            moveListener.onMove();
                        }
                        ViaFlyLog.debug("ClipImageView", "move");
                        // Both branches start from savedMatrix, so offsets and ratios are measured
                        // from the down event, not from the previous move. Dragging 50 px right
                        // yields one 50 px translation however many move events arrive.
                        if (touchMode == DRAG) {
                            float xlength = event.getX() - downPoint.x;
                            float ylength = event.getY() - downPoint.y;
                            imageMatrix.set(savedMatrix);
                            imageMatrix.postTranslate(xlength, ylength);
                        } else if (touchMode == ZOOM) {
                            float newDist = getFingerSpacing(event);
                            Log.d("ClipImageView", "newDist=" + newDist);
                            if (newDist > 10f) {
                                imageMatrix.set(savedMatrix);
                                // Fingers 200 px apart at pointer-down and 300 px apart now give a
                                // scale of 1.5 about the midpoint captured at pointer-down.
                                float scale = (newDist / startDistance);
                                imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                        }
                        break;
                }

                // The bounds and every correction below use the values read here, from before any
                // correction, even after earlier corrections have already changed imageMatrix.
                matrixValues = new float[9];
                imageMatrix.getValues(matrixValues);

                drawableBounds = ((ImageView) v).getDrawable().getBounds();
                leftTranslate = matrixValues[Matrix.MTRANS_X];
                topTranslate = matrixValues[Matrix.MTRANS_Y];
                rightEdge = leftTranslate + drawableBounds.width() * matrixValues[Matrix.MSCALE_X];
                bottomEdge = topTranslate + drawableBounds.height() * matrixValues[Matrix.MSCALE_Y];

                // 如果缩放比例小于绝对最小比例，则重置比例位绝对最小比例
                if (matrixValues[Matrix.MSCALE_X] < absoluteMinScale) {
                    imageMatrix.postScale(absoluteMinScale / matrixValues[Matrix.MSCALE_X], absoluteMinScale / matrixValues[Matrix.MSCALE_X],
                            viewWidth / 2f, viewHeight / 2f);
                }

                // 左边漏白时，向左边移动
                if (leftTranslate > 0) {
                    // Each edge check moves the image so that side meets the frame edge. With
                    // leftTranslate = 30 the image moves 30 px left; with rightEdge = 1000 on a
                    // 1080 frame it moves 80 px right.
                    imageMatrix.postTranslate(-leftTranslate, 0);
                }

                // 右边漏白时，向右边移动
                if (rightEdge < viewWidth) {
                    imageMatrix.postTranslate(-(rightEdge - viewWidth), 0);
                }

                // 上边漏白时，向上移动
                if (topTranslate > 0) {
                    imageMatrix.postTranslate(0, -topTranslate);
                }

                // 下边漏白时，向下移动
                if (bottomEdge - viewHeight < 0) {
                    imageMatrix.postTranslate(0, -(bottomEdge - viewHeight));
                }

                // 大于最大缩放比例，设置为最大比例
                if (matrixValues[Matrix.MSCALE_X] > maxScale) {
                    // Rescales about the pinch midpoint by maxScale divided by the current scale;
                    // at scale 3 with maxScale 2 the factor is 2/3.
                    imageMatrix.postScale(maxScale / matrixValues[Matrix.MSCALE_X], maxScale / matrixValues[Matrix.MSCALE_X],
                            midPoint.x, midPoint.y);
                }

                // 小于最小缩放比例
                if (matrixValues[Matrix.MSCALE_X] < minScale) {
                    // Below minScale the pinch is replayed from savedMatrix. The saved image is
                    // first centred in the frame and then scaled by the current finger ratio about
                    // the frame centre, so shrinking stays centred instead of following the
                    // fingers.
                    float newDist = getFingerSpacing(event);
                    imageMatrix.set(savedMatrix);
                    float[] adjustvalues = new float[9];
                    imageMatrix.getValues(adjustvalues);
                    drawableBounds = ((ImageView) v).getDrawable().getBounds();
                    leftTranslate = adjustvalues[Matrix.MTRANS_X];
                    topTranslate = adjustvalues[Matrix.MTRANS_Y];
                    rightEdge = leftTranslate + drawableBounds.width() * adjustvalues[Matrix.MSCALE_X];
                    bottomEdge = topTranslate + drawableBounds.height() * adjustvalues[Matrix.MSCALE_Y];
                    ViaFlyLog.debug("jsmith", "lefttranslate" + leftTranslate + "toptranslate" + topTranslate + "righttranslate" + rightEdge + "bottomtranslate" + bottomEdge + "scale" + matrixValues[Matrix.MSCALE_X]);
                    // x is how far the image centre lies from the frame centre. With width 1000 at
                    // scale 1, leftTranslate -20 and a 1080 frame, x = (1000 - 1080) / 2 - 20 =
                    // -60, and translating by 60 puts the image centre at 540. y works the same
                    // way vertically.
                    float x = (drawableBounds.width() * adjustvalues[Matrix.MSCALE_X] - viewWidth) / 2 + leftTranslate;
                    float y = (drawableBounds.height() * adjustvalues[Matrix.MSCALE_Y] - viewHeight) / 2 + topTranslate;
                    imageMatrix.postTranslate(-x, -y);
                    ViaFlyLog.debug("jsmith", "x" + x);
                    float scale = (newDist / startDistance);
                    imageMatrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
                    if (matrixValues[Matrix.MSCALE_X] < absoluteMinScale) {
                        imageMatrix.postScale(absoluteMinScale / matrixValues[Matrix.MSCALE_X], absoluteMinScale / matrixValues[Matrix.MSCALE_X], viewWidth / 2, viewHeight / 2);
                    }

                }
                ViaFlyLog.debug("jsmith", "lefttranslate" + leftTranslate + "toptranslate" + topTranslate + "righttranslate" + rightEdge + "bottomtranslate" + bottomEdge + "scale" + matrixValues[Matrix.MSCALE_X]);
                view.setImageMatrix(imageMatrix);
                clampScale();
                // Returning true consumes every event, so the following move and up events keep
                // arriving here.
                return true;
            }
        });
    }

    /**
     * Clamp scale.
     */
// 小于最小比例的话，一律回到最小比例
    private void clampScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);
        // This only acts in ZOOM mode, and it discards any pan by restoring the initial centring
        // offsets.
        if (touchMode == ZOOM && values[Matrix.MSCALE_X] < minScale) {
            imageMatrix.setScale(minScale, minScale);
            imageMatrix.postTranslate(-offsetX, -offsetY);
        }
    }

    /**
     * Gets finger spacing.
     *
     * @param event the event
     * @return the finger spacing
     */
// 计算两点间的距离
    private float getFingerSpacing(MotionEvent event) {
        // Straight-line distance between the first two pointers, so it needs at least two; offsets
        // of 30 and 40 give 50.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Mid point.
     *
     * @param point the point
     * @param event the event
     */
// 计算两个点的中点位置
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Get clipped bitmap.
     *
     * @return clipped bitmap
     */
    public Bitmap getClippedBitmap() {

        // Returns null when any step throws, including when setImageBitmap was never called or the
        // drawable is not a BitmapDrawable.
        Bitmap retBitmap = null;
        try {
            Matrix scalerMatrix = new Matrix();
            scalerMatrix.postScale(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSCALE_Y]);
            BitmapDrawable bd = (BitmapDrawable) getDrawable();
            retBitmap = bd.getBitmap();
            // Maps the frame back to source pixels by dividing by the horizontal scale. At scale 2
            // with leftTranslate -100, topTranslate -40 and a 1080x1920 frame, it cuts 540x960
            // pixels starting at (50, 20).
            retBitmap = Bitmap.createBitmap(
                    retBitmap,
                    (int) (-leftTranslate / matrixValues[Matrix.MSCALE_X]),
                    (int) (-topTranslate / matrixValues[Matrix.MSCALE_X]),
                    (int) (viewWidth / matrixValues[Matrix.MSCALE_X]),
                    (int) (viewHeight / matrixValues[Matrix.MSCALE_X])
            );

            // Scales the cut-out by the recorded scale so that it matches the frame size again;
            // the 540x960 region above becomes 1080x1920.
            retBitmap = Bitmap.createBitmap(retBitmap, 0, 0, retBitmap.getWidth(), retBitmap.getHeight(), scalerMatrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError oom) {
            oom.printStackTrace();
            return null;
        }
        return retBitmap;

    }

    /**
     * Handle double tap.
     */
    private void handleDoubleTap() {
        // values holds the scale from before this tap, so at most one of the two branches runs:
        // below maxScale it zooms in, and at exactly maxScale it zooms out.
        float[] values = new float[9];
        imageMatrix.getValues(values);
        if (values[Matrix.MSCALE_X] < maxScale) {
            // Zooms about the tapped point, then writes maxScale into both scale entries so that
            // float rounding cannot stop the later equality check from matching.
            imageMatrix.postScale(maxScale / values[Matrix.MSCALE_X], maxScale / values[Matrix.MSCALE_X],
                    downPoint.x, downPoint.y);
            float[] zoomed = new float[9];
            imageMatrix.getValues(zoomed);
            zoomed[Matrix.MSCALE_X] = maxScale;
            zoomed[Matrix.MSCALE_Y] = maxScale;
            imageMatrix.setValues(zoomed);
            setImageMatrix(imageMatrix);
        }
        if (values[Matrix.MSCALE_X] == maxScale) {
            // Scaling by 1 / maxScale from maxScale returns to scale 1; with maxScale 2 the factor
            // is 0.5. A scale above maxScale matches neither branch.
            imageMatrix.postScale(1 / maxScale, 1 / maxScale,
                    downPoint.x, downPoint.y);
            setImageMatrix(imageMatrix);
        }
        ViaFlyLog.debug("jsmith", "双击屏幕");
    }

    /**
     * Sets on move listener.
     *
     * @param listener the listener
     */
    public void setOnMoveListener(OnMoveListener listener) {
        moveListener = listener;
    }
}
