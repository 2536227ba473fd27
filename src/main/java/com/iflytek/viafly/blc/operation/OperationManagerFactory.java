/*
 * Supplies the Operation implementation: each call builds a new UserManager from the given result
 * listener, HTTP context, app config and base URL, with no caching between calls.
 */
package com.iflytek.viafly.blc.operation;

import com.iflytek.viafly.blc.operation.interfaces.OnOperationResultListener;
import com.iflytek.viafly.blc.operation.interfaces.Operation;
import com.iflytek.yd.business.AppConfig;
import com.iflytek.yd.http.interfaces.HttpContext;

/**
 * 
 *  <p>
 *  创建具体管理类工厂类
 *  </p>
 *
 */
public final class OperationManagerFactory {

	public static Operation newInstance(OnOperationResultListener listener, HttpContext httpContext,
			AppConfig appConfig, String baseUrl) 
	{
		return new UserManager(listener, httpContext, appConfig, baseUrl);
	}

}
