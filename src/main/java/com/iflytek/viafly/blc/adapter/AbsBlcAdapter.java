/*
 * Base for adapters that send requests through an Operation built by OperationManagerFactory. A
 * subclass supplies the target URL through getBlcUrl and must call initBlc before using mBlc. The
 * anonymous HttpContext reads mContext and mEnvironment only when its getters are called, so those
 * getters return null or throw until initBlc has run.
 */
package com.iflytek.viafly.blc.adapter;

import android.content.Context;

import com.iflytek.base.environment.Environment;
import com.iflytek.viafly.blc.operation.OperationManagerFactory;
import com.iflytek.viafly.blc.operation.interfaces.OnOperationResultListener;
import com.iflytek.viafly.blc.operation.interfaces.Operation;
import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

public abstract class AbsBlcAdapter implements OnOperationResultListener
{
    protected Operation mBlc;

    protected Context mContext;

    protected Environment mEnvironment;

    protected void initBlc(Context context)
    {
        // The application context is kept rather than the caller's context, so the adapter can
        // outlive any activity passed in.
        this.mContext = context.getApplicationContext();
        this.mEnvironment = Environment.getInstance(mContext);
        // Field initializers run before any constructor body, so mHttpContext is already non-null
        // here. The adapter is passed in as the result listener, and getBlcUrl is called at this
        // point, so the subclass URL must be ready.
        this.mBlc = OperationManagerFactory.newInstance(this, mHttpContext,
                mEnvironment.getAppConfig(), getBlcUrl());
    }

    protected abstract String getBlcUrl();

    protected HttpContext mHttpContext = new HttpContext()
    {
        @Override
        public Context getContext()
        {
            return mContext;
        }

        @Override
        public HttpHost getHttpHost()
        {
            return mEnvironment.getHttpHost();
        }

        @Override
        public UsernamePasswordCredentials getUserPasswordCred()
        {
            return mEnvironment.getUserPasswordCred();
        }

    };
}
