package unnamed;

/**
 * 检测回调
 */
public interface GuideCallback {
    /**
     * 回调函数
     * @param isSuc 检测是否成功
     */
    void onResult(boolean isSuc, int order);
}
