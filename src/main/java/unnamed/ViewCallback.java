package unnamed;

/**
 * 锁屏中部子view的操作回调：子view被用户关闭（取消呼叫、关闭手电、关闭引导等）时，
 * 以自身的view id通知其容器
 */
public interface ViewCallback {

	void onViewAction(int viewId);
}
