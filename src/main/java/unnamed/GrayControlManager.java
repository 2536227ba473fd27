package unnamed;

/**
 * 灰度控制管理对外接口
 */
public interface GrayControlManager {
	
	/**
	 * 获取灰度数据
	 */
	public GrayControlInfo getGrayInfo();
}
