/*
 * Draws a source bitmap into a new ARGB_8888 bitmap in one of several layouts: an
 * aspect-preserving square thumbnail, an image fitted inside a translucent white circle (in two
 * sizes), an unscaled image centered on a colored circle, or an unscaled image centered over a
 * background bitmap. All methods share one static Canvas, Paint, Rect and RectF. Each public
 * method is static synchronized, so calls are serialized on the class lock and never use those
 * objects at the same time. Output sizes are read on first use and cached in static fields, where
 * -1 means not yet read.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * ClassName: BitmapUtils
 * <p/>
 * 图片裁剪工具类 Function: 主要负责把图片裁剪成指定大小.
 */
public class BitmapUtils {

    /**
     * Side in pixels of the toRoundBitmap output, taken from LockerHelper2.dpToPx(50) on first
     * use; roundHeight is always set to the same value.
     */
    private static int roundWidth = -1;

    private static int roundHeight = -1;

    /**
     * Used only as the base of toRoundBitmap's trim threshold; the circle size comes from
     * roundWidth.
     */
    private static int iconSize = -1;   //从资源文件中获取的大小

    /**
     * Same scheme for toSmallRoundBitmap, filled from LockerHelper2.dpToPx(40) and 0.8 of the app
     * icon size.
     */
    private static int smallRoundWidth = -1;

    private static int smallRoundHeight = -1;

    private static int smallIconSize = -1;  //从资源文件中获取的大小的0.8倍

    /**
     * Every method that lowers this paint's alpha sets it back to 255 before drawing the source,
     * so the next call starts with an opaque paint.
     */
    private static final Paint paint = new Paint(); //定义画笔

    private static final Rect dstRect = new Rect(); //定义Rect

    private static final Rect srcRect = new Rect();

    private static final RectF dstRectF = new RectF();  //定义RectF

    /**
     * Each call retargets this canvas with setBitmap, and it stays attached to the last bitmap
     * returned.
     */
    private static Canvas canvas = new Canvas();    //定义画布

    static {
        // The filter clears the dither flag and sets bitmap filtering on every paint drawn through
        // this canvas, overriding the paint's own setting for those bits.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(Paint.DITHER_FLAG, Paint.FILTER_BITMAP_FLAG));  //设置画布的滤镜
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);  //设置画笔的标志位
    }

    /**
     * Thumbnail side, read from android.R.dimen.app_icon_size on the first createThumbnail call;
     * width and height always match.
     */
    private static int thumbWidth = -1;

    private static int thumbHeight = -1;

    // 生成Bitmap的缩略图
    public synchronized static Bitmap createThumbnail(Bitmap source, boolean canTrim, Context context) {
        // A null source is logged and returns null before context is touched.
        if (source == null) {
            ViaFlyLog.debug("BitmapUtils", "createBitmapThumbnail() bitmap is null");
            return null;
        }
        if (thumbWidth == -1) {
            thumbWidth = thumbHeight = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);   //系统内置尺寸
        }
        int width = thumbWidth;
        int height = thumbHeight;
        Bitmap thumb = null;
        int origWidth = source.getWidth();
        int origHeight = source.getHeight();

        //定义原矩形范围
        srcRect.set(0, 0, origWidth, origHeight);
        if (canTrim) {  //是否要对图片进行裁剪,裁剪比率为0.1
            // Trims only when the source is more than 10% of the thumbnail side larger. With a 48
            // px side, padding is 4, so a 200x100 source (difference 152) is trimmed and a 50x50
            // one (difference 2) is not.
            int padding = (int) (thumbWidth * 0.1);
            int absolutePaddingW = origWidth - thumbWidth; //图片宽度差
            int absolutePaddingH = origHeight - thumbHeight; //图片高度差

            if (absolutePaddingW > padding || absolutePaddingH > padding) {
                int offsetX = (int) (origWidth * 0.1); //默认10%对原始图片进行边缘裁剪
                int offsetY = (int) (origHeight * 0.1);
                // Crops 10% from every edge; for example, 200x100 becomes (20,10)-(180,90), which
                // keeps the 2:1 ratio apart from rounding.
                srcRect.set(offsetX, offsetY, origWidth - offsetX, origHeight - offsetY);
            }
        }
        {
            // The fit uses the uncropped dimensions. With a 48 px side, a 200x100 source has
            // scaleFactor 2.0, giving height 24 and width 48; a 100x200 source has scaleFactor
            // 0.5, giving width 24.
            float scaleFactor = (float) origWidth / origHeight;  //宽高比

            if (origWidth > origHeight) {   //宽度大于高度
                height = (int) (height / scaleFactor);  //将高度按比例缩小
            } else if (origHeight > origWidth) {    //高度大于宽度
                width = (int) (width * scaleFactor);     //将宽度按比例缩小
            }
            // origWidth 和 origHeight 相等的话就什么都不用做
            thumb = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.ARGB_8888);
            Canvas localCanvas = canvas;
            Paint localPaint = paint;
            localCanvas.setBitmap(thumb);
            //目标矩形居中
            dstRect.set((thumbWidth - width) / 2, (thumbHeight - height) / 2, (thumbWidth + width) / 2,
                    (thumbHeight + height) / 2);
            localCanvas.drawBitmap(source, srcRect, dstRect, localPaint);

        }
        return thumb;
    }

    //生成圆形背景的Bitmap
    public synchronized static Bitmap toRoundBitmap(Bitmap source, boolean canTrim, Context context) {
        if (source == null) {
            ViaFlyLog.debug("BitmapUtils", "toRoundBitmapNew() bitmap is null");
            return null;
        }
        // Both sizes are cached on the first call, after which context is no longer read.
        if (roundWidth == -1 || iconSize == -1) {
            Resources r = context.getResources();
            roundHeight = roundWidth = LockerHelper2.dpToPx(50.0F);
            iconSize = (int) r.getDimension(android.R.dimen.app_icon_size);
        }
        int width = roundWidth;
        Bitmap thumb = null;
        int origWidth = source.getWidth();
        int origHeight = source.getHeight();

        //定义原矩形范围
        srcRect.set(0, 0, origWidth, origHeight);

        if (canTrim) {
            // The trim test compares against the app icon size, not roundWidth; an image more than
            // 10% of that size larger loses 10% from each edge.
            int padding = (int) (iconSize * 0.1);
            int absolutePaddingW = origWidth - iconSize;
            int absolutePaddingH = origHeight - iconSize;

            if (absolutePaddingW > padding || absolutePaddingH > padding) {
                //原图过大,裁掉10%的边缘
                int offsetX = (int) (origWidth * 0.1);
                int offsetY = (int) (origHeight * 0.1);
                ViaFlyLog.debug("BitmapUtils", "offsetXY: " + offsetX + "|" + offsetY + "|"
                        + origWidth + "|" + origHeight);
                srcRect.set(offsetX, offsetY, origWidth - offsetX, origHeight - offsetY);
            }
        }
        {
            // padW and padH serve as both the circle centre and its radius; strip leaves a 10%
            // margin inside the circle.
            int padW = width / 2, padH = width / 2;
            int strip = (int) (padW * 0.1);
            // dstWidth and dstHeight are the half sides of a rectangle with the source's aspect
            // ratio whose corners sit on a circle of radius padW - strip. With a 100 px side, 50 -
            // 5 = 45. A square source gives 45° and half sides of 31, so dstRect is
            // (19,19)-(81,81); a 200x100 source gives half sides of 40 and 20, so dstRect is
            // (10,30)-(90,70).
            double angle = Math.atan2(origHeight, origWidth);
            int dstWidth = (int) ((padW - strip) * Math.cos(angle));
            int dstHeight = (int) ((padH - strip) * Math.sin(angle));

            thumb = Bitmap.createBitmap(roundWidth, roundHeight, Bitmap.Config.ARGB_8888);
            Canvas localCanvas = canvas;
            Paint localPaint = paint;
            localCanvas.setBitmap(thumb);
            localPaint.setStyle(Paint.Style.FILL);  //填充样式
            // The circle is filled white at alpha 120 out of 255, so whatever lies beneath shows
            // through it.
            localPaint.setColor(Color.argb(120, 255, 255, 255));
            localCanvas.drawARGB(0, 0, 0, 0);
            localCanvas.drawCircle(padW, padH, width / 2, localPaint);
            dstRect.set(padW - dstWidth, padH - dstHeight, padW + dstWidth, padH + dstHeight);
            // Alpha returns to 255 so the source draws opaque and the shared paint is left opaque
            // for the next call.
            localPaint.setAlpha(255);
            localCanvas.drawBitmap(source, srcRect, dstRect, localPaint);
        }
        return thumb;
    }

    //生成较小的圆形背景的Bitmap
    public synchronized static Bitmap toSmallRoundBitmap(Bitmap source, boolean canTrim, Context context) {
        if (source == null) {
            ViaFlyLog.debug("BitmapUtils", "toRoundBitmapNew() bitmap is null");
            return null;
        }
        // Cached on the first call from the 40 value and 0.8 of the app icon size; the latter also
        // sets the trim threshold.
        if (smallRoundWidth == -1 || smallIconSize == -1) {
            Resources r = context.getResources();
            smallRoundHeight = smallRoundWidth = LockerHelper2.dpToPx(40.0F);
            smallIconSize = (int) (r.getDimension(android.R.dimen.app_icon_size) * 0.8);
        }

        int width = smallRoundWidth;
        Bitmap thumb = null;
        int origWidth = source.getWidth();
        int origHeight = source.getHeight();

        srcRect.set(0, 0, origWidth, origHeight);
        if (canTrim) {
            int padding = (int) (smallIconSize * 0.1);
            int absolutePaddingW = origWidth - smallIconSize;
            int absolutePaddingH = origHeight - smallIconSize;
            if (absolutePaddingW > padding || absolutePaddingH > padding) {
                int offsetX = (int) (origWidth * 0.1);
                int offsetY = (int) (origHeight * 0.1);
                ViaFlyLog.debug("BitmapUtils", "offsetXY: " + offsetX + "|" + offsetY + "|"
                        + origWidth + "|" + origHeight);
                srcRect.set(offsetX, offsetY, origWidth - offsetX, origHeight - offsetY);
            }
        }

        {
            // Same geometry as toRoundBitmap: with an 80 px side, a radius of 40 and a strip of 4
            // leave 36, so a square source fills (15,15)-(65,65).
            int padW = width / 2, padH = width / 2;
            int strip = (int) (padW * 0.1);
            double angle = Math.atan2(origHeight, origWidth);    //使用反切求得角度的弧度制
            int dstWidth = (int) ((padW - strip) * Math.cos(angle));    //求出裁剪范围的I象限x
            int dstHeight = (int) ((padH - strip) * Math.sin(angle));   //求出裁剪范围的I象限y

            thumb = Bitmap.createBitmap(smallRoundWidth, smallRoundHeight, Bitmap.Config.ARGB_8888);
            Canvas localCanvas = canvas;    //获取画布
            Paint localPaint = paint;   //获取画笔
            //设置画布
            localCanvas.setBitmap(thumb);
            localPaint.setStyle(Paint.Style.FILL);  //填充样式
            localPaint.setColor(Color.argb(120, 255, 255, 255));
            localCanvas.drawARGB(0, 0, 0, 0);   //绘制透明底色
            localCanvas.drawCircle(padW, padH, width / 2, localPaint);
            dstRect.set(padW - dstWidth, padH - dstHeight, padW + dstWidth, padH + dstHeight);
            localPaint.setAlpha(255);
            localCanvas.drawBitmap(source, srcRect, dstRect, localPaint);
        }

        return thumb;
    }

    /**
     * 提供一个原始图片，居中显示在圆形背景上.
     *
     * @param orginBitmap     当前应用原始的图片
     * @param newSize         生成的图片大小
     * @param background      背景颜色
     * @param alphaBackground 背景的透明度
     * @return 包装后的Bitmap
     */
    public synchronized static Bitmap createCircleBitmap(Bitmap orginBitmap, int newSize, int background, int alphaBackground) {

        //使用正方形，为了背景圆
        int size = newSize;

        Bitmap wrappedBitmap = null;

        // Square output of side newSize; the circle fills it edge to edge.
        wrappedBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);   //创建新的空白BitMap
        Canvas localCanvas = canvas;
        Paint localPaint = paint;
        localPaint.setStyle(Paint.Style.FILL);  //填充样式
        localPaint.setColor(background);    //背景颜色
        // setAlpha after setColor replaces the alpha in background, so alphaBackground alone
        // decides how transparent the circle is.
        localPaint.setAlpha(alphaBackground);   //背景透明度
        localCanvas.setBitmap(wrappedBitmap);  //在画布上绘制新的Bitmap
        localCanvas.drawARGB(0, 0, 0, 0);   //绘制透明底色
        localCanvas.drawCircle(size / 2, size / 2, size / 2, localPaint);
        localPaint.setAlpha(255);

        //将原始图片居中绘制在圆形上
        if (orginBitmap != null) {
            int orginBitmapWidth = orginBitmap.getWidth();
            int orginBitmapHeight = orginBitmap.getHeight();
            srcRect.set(0, 0, orginBitmapWidth, orginBitmapHeight);
            // The original is drawn at its own size, not scaled: with size 50 and a 30x30 image,
            // left is 10.0. A larger image extends past the bitmap edges and is clipped.
            dstRectF.left = (size - orginBitmapWidth) / 2.0F;
            dstRectF.right = dstRectF.left + orginBitmapWidth;
            dstRectF.top = (size - orginBitmapHeight) / 2;
            dstRectF.bottom = dstRectF.top + orginBitmapHeight;
            localPaint.setAlpha(255);
            // With a null paint, this draw ignores the shared paint's alpha and style.
            localCanvas.drawBitmap(orginBitmap, srcRect, dstRectF, null);
        } else {
            // Without an original, the result is just the colored circle.
            ViaFlyLog.debug("BitmapUtils", "addBitmapBounds(Bitmap, int , int , int ) " + "initialBitmap is null");
        }
        return wrappedBitmap;
    }

    /**
     * 提供一个原始图片，居中显示在背景图上.
     *
     * @param orginBitmap     当前应用原始的图片
     * @param bgBitmap        背景图
     * @return 包装后的Bitmap
     */
    public synchronized static Bitmap overlayOnBackground(Bitmap orginBitmap, Bitmap bgBitmap) {
        // Only orginBitmap is checked; bgBitmap is read unconditionally, so callers must pass a
        // non-null one.
        if (orginBitmap == null) {
            ViaFlyLog.debug("BitmapUtils", "addBitmapBounds(Bitmap, Bitmap) initialBitmap is null");
            return null;
        }
        int oringWidth = orginBitmap.getWidth();
        int oringHeight = orginBitmap.getHeight();
        // The output takes the background's size, and the original is centered on it at its own
        // size with no scaling.
        Bitmap wrappedBitmap = Bitmap.createBitmap(bgBitmap.getWidth(), bgBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas localCanvas = canvas;
        Paint localPaint = paint;

        // These flags stay set on the shared paint for every later call.
        localPaint.setDither(true);
        localPaint.setFilterBitmap(true);
        localPaint.setAntiAlias(true);
        localCanvas.setBitmap(wrappedBitmap);
        localCanvas.drawARGB(0, 0, 0, 0);
        // The background is drawn first, at the origin, so the original lands on top of it.
        localCanvas.drawBitmap(bgBitmap, 0, 0, localPaint);
        srcRect.set(0, 0, oringWidth, oringHeight);
        // Centering example: a 100x100 background and a 60x40 original give (20,30)-(80,70).
        dstRectF.left = (bgBitmap.getWidth() - oringWidth) / 2.0F;
        dstRectF.right = dstRectF.left + oringWidth;
        dstRectF.top = (bgBitmap.getHeight() - oringHeight) / 2.0F;
        dstRectF.bottom = dstRectF.top + oringHeight;
        localCanvas.drawBitmap(orginBitmap, srcRect, dstRectF, localPaint);
        return wrappedBitmap;
    }
}
