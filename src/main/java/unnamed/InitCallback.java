package unnamed;

/**
 * 初始化结束回调：耗时的初始化（如权限服务加载缓存）完成后调用
 */
public interface InitCallback {

	void onInitFinish();
}
