package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

/**
 * 悬浮窗口管理
 */
public class OverlayWindowManager {
    private static OverlayWindowManager instance = null;

    //悬浮窗管理类
    private WindowManager windowManager;
    //悬浮窗布局配置
    private WindowManager.LayoutParams layoutParams;
    //悬浮窗中显示的view
    private View overlayView;

    private OverlayWindowManager(Context context) {
        //获取系统服务
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        //窗口布局配置
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
    }

    /**
     * 获取悬浮窗管理类
     *
     * @param context 上下文
     * @return 悬浮窗管理类
     */
    public static synchronized OverlayWindowManager getInstance(Context context) {
        if (instance == null) {
            instance = new OverlayWindowManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 显示悬浮窗
     *
     * @param view
     * @param isInEncrpytionMode
     */
    public synchronized void showOverlay(View view, boolean isInEncrpytionMode) {
        //设置悬浮窗状态为隐藏
        view.setVisibility(View.GONE);

        if (overlayView == null || overlayView != view) {
            overlayView = view;
        }

        //设置窗口类型为电话窗口
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;

        //显示悬浮窗
        windowManager.addView(overlayView, layoutParams);
    }


    /**
     * 将屏幕调暗
     */
    public void dimScreen() {
        layoutParams.screenBrightness = 0.1F;
        windowManager.updateViewLayout(overlayView, layoutParams);
    }

    /**
     * 恢复原屏幕亮度
     */
    public void restoreScreenBrightness() {
        layoutParams.screenBrightness = -1.0F;
        windowManager.updateViewLayout(overlayView, layoutParams);
    }
}
