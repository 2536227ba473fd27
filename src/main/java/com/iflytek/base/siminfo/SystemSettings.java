/*
 * Values for which card the system uses for calls or SMS.
 */
package com.iflytek.base.siminfo;

public enum SystemSettings {

	first,
	second,
	alwaysAsk,
	auto,
	unknown,
	
}
