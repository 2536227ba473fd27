package com.iflytek.iflylocker;

/**
 * 应用加载器：应用初始化过程中的回调定义
 */
public class ApplicationLoader {

	/**
	 * 初始化完成监听：某项初始化结束后回调
	 */
	public interface IInitFinishListener {
		void onInitFinish();
	}
}
