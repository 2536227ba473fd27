// Stand-in for the Umeng social share SDK: the error a share or authorisation reports.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }

    public SocializeException(String message, Throwable cause) {
        super(message, cause);
    }
}
