/*
 * Gathers integer constants for driving the voiceprint engine: result codes, the terminate flag,
 * frame sizes, a Q13 scale factor and data-state flags. FLOAT_Q13 is 8192, so 0.75 maps to 6144.
 * FRAMESIZE alone is not final and can be reassigned.
 */
package com.iflytek.lockscreen.base.ivp.business.util.common;

/**
 * 运行引擎使用的常量
 * 
 */
public final class IVPEngineParam {
	// 单次运行引擎返回的结果是完成一轮训练
	public static final int ONE_ROUND_OK = 0x14;

	// 结束输入音频的标志
	public static final int TERMINATE = 0x64;

	// 运行引擎返回结果是完成读取引擎中所有结果数据
	public static final int DONE = 0x15;

	// 乘法运算时，用作浮点转定点运算
	public static final int FLOAT_Q13 = 0x1 << 13;

	// 文件流一次读取音频数据帧大小
	public static int FRAMESIZE = 320;

	// 一次向引擎发送数据的帧大小(以字节为单位)
	public static final int FRAMEBYTES = 320;

	// 一次向引擎发送数据的帧大小(以采样点为单位), 满足式子 SAMPLES = FRAMEBYTES /
	// SAMPLEBYTES
	public static final int SAMPLES = 160;

	// 每个采样点占的字节数
	public static final int SAMPLEBYTES = 2;

	public static final int DATA_NOTIFY_END = 0x05;

	public static final int DATA_BEGIN = 0x01;

	public static final int DATA_CONTINUE = 0x02;

	public static final int DATA_END = 0x03;

	private IVPEngineParam() {

	}
}
