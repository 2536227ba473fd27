/*
 * Builds a full-screen secondary lock layer from four stacked full-size children: a background
 * image, a translucent black cover, a clickable shortcut box and a password container.
 * updateBackground fills the background with a one-screen-wide slice of the picker's wallpaper,
 * cut at the wallpaper's present horizontal offset, and clearBackground removes it.
 * clearPasswordContainer empties whatever other code placed in the password container. A tap that
 * reaches the shortcut box calls LockerServiceHelper.navigate with false.
 */
package com.iflytek.iflylocker.business.lockercomp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import unnamed.LockerServiceHelper;
import unnamed.ImagePickerManager;
import unnamed.ViewIds;
import unnamed.LockerHelper2;

/**
 * 2级界面主载体
 *
 */
public class LockerSecondaryView extends RelativeLayout {

    private Context context;

    private ImageView backgroundView;

    /**
     * 背景遮罩层
     */
    private ImageView coverView;

    /**
     * 密码输入容器
     */
    private RelativeLayout passwordContainer;

    /**
     * 快捷方式容器
     */
    private RelativeLayout shortcutBox;

    public LockerSecondaryView(Context context) {
        this(context, null);
    }

    public LockerSecondaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * 初始化控件视图
     */
    private void initViews() {
        // Children are added in this order, so later ones draw above earlier ones: background,
        // then the dimming cover, then the shortcut box, with the password container on top. The
        // keypad in the container gets touches first; taps elsewhere reach the clickable box.
        initBackgroundView();
        initCoverView();
        initShortcutBox();
        initPasswordContainer();
    }

    /**
     * 初始化背景视图
     */
    private void initBackgroundView() {
        backgroundView = new ImageView(context);
        // MATRIX draws the bitmap at its own size from the top-left corner without stretching, so
        // a slice one screen wide maps pixel for pixel across the view.
        backgroundView.setScaleType(ImageView.ScaleType.MATRIX);
        LayoutParams blurParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(backgroundView, blurParams);
    }

    /**
     * 初始化遮罩层
     */
    private void initCoverView() {
        coverView = new ImageView(context);
        // Black at alpha 100 of 255, about 39% opacity, dims the background without hiding it.
        int color = Color.argb(100, 0, 0, 0);
        coverView.setBackgroundColor(color);
        LayoutParams coverParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(coverView, coverParams);
    }

    /**
     * 初始化密码输入容器
     */
    private void initPasswordContainer() {
        passwordContainer = new RelativeLayout(context);
        // The id comes from ViewIds.toViewId applied to a fixed name string, so a lookup of this
        // container must use that same string.
        passwordContainer.setId(ViewIds
                .toViewId("LockerViewNameManager.PASSWORD_LOGIN_VIEW"));
        LayoutParams passwordParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(passwordContainer, passwordParams);
    }

    /**
     * 初始化快捷方式容器
     */
    private void initShortcutBox() {
        shortcutBox = new RelativeLayout(context);
        shortcutBox.setId(ViewIds
                .toViewId("LockerViewNameManager.SHORTCUT_BOX_VIEW"));
        LayoutParams boxParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(shortcutBox, boxParams);

        shortcutBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LockerServiceHelper.navigate(context, false);
            }
        });
    }

    public void updateBackground() {
        // The bitmap may be null when the crop fails, which leaves the background empty, the same
        // as clearBackground.
        backgroundView.setImageBitmap(createBlurredBitmap());
    }

    public void clearBackground() {
        backgroundView.setImageBitmap(null);
    }

    public void clearPasswordContainer() {
        passwordContainer.removeAllViews();
    }

    /**
     * 创建虚化的背景图
     */
    private Bitmap createBlurredBitmap() {
        // Falls back to the default bitmap when the picker has no current one; if that is also
        // null, the getHeight call below throws inside the try and the method returns null.
        Bitmap mBackground = ImagePickerManager.getInstance(context).getCurrentBitmap();
        if (mBackground == null) {
            mBackground = ImagePickerManager.getInstance(context).getDefaultBitmap();
        }
        try {
            // 按背景当前偏移截取一屏宽度的区域
            mBackground = Bitmap.createBitmap(mBackground,
                    (int) -BackGroundView.getOffsetX(), 0, LockerHelper2.getScreenWidth(), mBackground.getHeight());
        } catch (Exception e) {
            mBackground = null;
        }
        return mBackground;
    }

}
