package com.iflytek.base.udata.interfaces;

/**
 * User-data agent: knows who this client is (package, version, channel, uid) and issues an audit
 * key for each operation it is told about.
 */
public interface IMobileAgent {

    void setPackageName(String packageName);

    void setVersionInfo(String versionName, int versionCode);

    void setBlcUid(String uid);

    /**
     * Records the operation and returns its audit key, which ties the operation log to this client.
     */
    String listenOperation(String operationCode, long timestamp);
}
