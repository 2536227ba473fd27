package unnamed;

import com.iflytek.iflylocker.business.lockercomp.view.UnlockZone;

/**
 * 滑动解锁轨迹当中的点
 */
public class UnlockPoint {

    /**
     * x坐标
     */
    public float pointX;

    /**
     * y坐标
     */
    public float pointY;

    /**
     * 该点与中心点的距离
     */
    public float distance;

    /**
     * 该点相对中心点与竖直向上方向所成的夹角，取值范围为[-π, π]，顺时针方向为正
     */
    public float angle;

    /**
     * 构造函数
     *
     * @param x x坐标
     * @param y y坐标
     */
    public UnlockPoint(int x, int y) {
        pointX = x;
        pointY = y;
        distance = computeDistance(x, y);
        angle = computeAngle(x, y);
    }

    /**
     * 计算该点与中心点的距离
     *
     * @param x 触摸点x坐标
     * @param y 触摸点y坐标
     * @return 距离
     */
    private float computeDistance(int x, int y) {
        return distanceBetween(x, y, UnlockZone.centerX, UnlockZone.centerY);
    }

    /**
     * 返回两个点之间的距离
     *
     * @param x1 点1的x坐标
     * @param y1 点1的y坐标
     * @param x2 点2的x坐标
     * @param y2 点2的y坐标
     * @return 两个点之间的距离
     */
    private float distanceBetween(float x1, float y1, float x2, float y2) {
        float f = (float) Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        // 防止0作为分母
        if (f == 0) {
            f = 0.1f;
        }
        return f;
    }

    /**
     * 计算该点相对中心点与竖直向上方向所成的夹角
     *
     * @param x x坐标
     * @param y y坐标
     * @return 夹角
     */
    private float computeAngle(int x, int y) {
        double value = (x - UnlockZone.centerX) / distance;
        if (value > 1) {
            value = 1;
        } else if (value < -1) {
            value = -1;
        }

        double angle = Math.asin(value);

        if (y > UnlockZone.centerY) {
            angle = x >= UnlockZone.centerX ? Math.PI - angle : -Math.PI - angle;
        }

        return (float) angle;
    }

    /**
     * 与另一个数据点之间的距离
     *
     * @param other 另一个数据点
     * @return 距离
     */
    public float distanceTo(UnlockPoint other) {
        return this.distanceBetween(pointX, pointY, other.pointX, other.pointY);
    }
}
