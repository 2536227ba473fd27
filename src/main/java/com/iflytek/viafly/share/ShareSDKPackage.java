/*
 * Names the sharing SDK backends; one constant is defined.
 */
package com.iflytek.viafly.share;

public enum ShareSDKPackage {

    /**
     * 友盟SDK
     */
	UMENG

}
