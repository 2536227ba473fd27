package unnamed;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

import com.iflytek.iflylocker.business.lockercomp.view.UnlockZone;

/**
 * 与{@link UnlockZone}相关动画的各种创建
 */
public class UnlockZoneAnimations {

    /**
     * 创建图标展开动画
     *
     * @param index          该图标的索引号
     * @param animationTime  滑动动画的持续时间
     * @param iconCurrentPointX 图标当前的x坐标
     * @param iconCurrentPointY 图标当前的y坐标
     * @return 图标展开动画
     */
    public static Animation createExpandAnimation(int index, long animationTime,
												  float iconCurrentPointX, float iconCurrentPointY) {
        TranslateAnimation animation = new TranslateAnimation(0, UnlockZone.centerX - iconCurrentPointX,
                0, UnlockZone.centerY - iconCurrentPointY);
        animation.setDuration(animationTime);
        //设置动画延迟出现时间，使图标依次展开
        int delayDuration = 30;
        animation.setStartOffset(index * delayDuration);
        Interpolator interpolator = new AccelerateInterpolator(2f);
        animation.setInterpolator(interpolator);
        return animation;
    }

    /**
     * 创建图标折叠动画
     *
     * @param index          该图标的索引号
     * @param animationTime  滑动动画的持续时间
     * @param iconCurrentPointX 图标当前的x坐标
     * @param iconCurrentPointY 图标当前的y坐标
     * @return 图标折叠动画
     */
    public static Animation createCollapseAnimation(int index, long animationTime,
													float iconCurrentPointX, float iconCurrentPointY) {
        TranslateAnimation animation = new TranslateAnimation(UnlockZone.centerX - iconCurrentPointX, 0,
                UnlockZone.centerY - iconCurrentPointY, 0);
        animation.setDuration(animationTime);
        //设置动画延迟出现时间，使图标依次折叠
        int delayDuration = 30;
        animation.setStartOffset(index * delayDuration);
        Interpolator interpolator = new OvershootInterpolator(2f);
        animation.setInterpolator(interpolator);
        return animation;
    }
}
