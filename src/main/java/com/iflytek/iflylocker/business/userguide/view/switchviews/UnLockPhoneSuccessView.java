/*
 * Shows a desktop picture scaled so its width is 90.6% of the page width in
 * LockerUsageInfoPageView, keeping its aspect ratio.
 */
package com.iflytek.iflylocker.business.userguide.view.switchviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.userguide.view.LockerUsageInfoPageView;
import com.iflytek.lockscreen.R;

/**
 * @description 不解锁操作成功界面，包含按页面宽度缩放的手机桌面图片
 */
public class UnLockPhoneSuccessView extends SwitchView {
    private ImageView successImage;
    private Context context;

    public UnLockPhoneSuccessView(Context context) {
        this(context, null);
    }

    public UnLockPhoneSuccessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        initImage();
    }

    private void initImage() {
        successImage = new ImageView(context);
        successImage.setId(134217729);
        // The picture is scaled once at construction, so the page width must already be set before
        // this view is created.
        Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.usageinfo_desktop);
        // Example: a 720 px page and a 600 px source give 720 * 0.906 / 600 = 1.0872; using the
        // same factor on both axes keeps the proportions.
        float widthScale = (LockerUsageInfoPageView.pageWidth * 0.906f) / src.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(widthScale, widthScale);
        // Filtering is on, so the scaled result is smoothed; src now refers to the scaled bitmap
        // that the image view shows.
        src = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        successImage.setImageBitmap(src);
        RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(successImage, lpImage);
    }
}
