package com.iflytek.yd.system;

/**
 * One APN row of the telephony provider: its proxy, port and login. Absent fields are null.
 */
public class APNEntity {

    private final String mProxy;
    private final String mPort;
    private final String mUser;
    private final String mPassword;

    public APNEntity(String proxy, String port, String user, String password) {
        mProxy = proxy;
        mPort = port;
        mUser = user;
        mPassword = password;
    }

    public String getProxy() {
        return mProxy;
    }

    public String getPort() {
        return mPort;
    }

    public String getUser() {
        return mUser;
    }

    public String getPassword() {
        return mPassword;
    }
}
