/*
 * Exposes the business protocol version as the constant VER.
 */
package com.iflytek.viafly.blc.business;

/**
 * 业务协议版本控制类
 */
public class BizProtocolVer {
	/**
	 * 版本号常量
	 */
	private static final String VER_2_0 = "2.0";
	public static final String VER = VER_2_0;
}
