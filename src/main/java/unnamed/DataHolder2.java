/*
 * Holds the Observer2 callback type, which the data holders call after their list changes.
 */
package unnamed;

/**
 * 负责数据管理的数据中心
 */
public interface DataHolder2 {
	
	/**
	 * 观察者接口
	 */
	public static interface Observer2 {
		void onDataChanged();
	}
	
}
