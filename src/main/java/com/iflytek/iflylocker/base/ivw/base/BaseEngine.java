/*
 * Declares one engine lifecycle in which every step takes and returns untyped Object varargs. Each
 * subclass decides the argument positions and types. Callers must pass arguments in exactly the
 * order the subclass reads them and must cast the results.
 */
package com.iflytek.iflylocker.base.ivw.base;

public abstract class BaseEngine
{
	//初始化引擎
	public abstract Object  initEngine(Object... param);
	//设置引擎参数
	public abstract Object setParam(Object... param);
	
	public abstract Object prepare(Object... param);
	public abstract Object end(Object... param);
	//往引擎里添加 音频数据
	public abstract  Object append(Object... param);
	// 使用引擎进行识别
	public  abstract Object run(Object... param);
	// 反初始化引擎
	public abstract Object destory(Object... param);
	// 获取引擎结果
	public abstract Object getResult(Object... param);
	// 重置引擎
	public abstract Object reset(Object... param);
	// 在调用saveModel 时使用
	public abstract Object save(Object... param);
}
