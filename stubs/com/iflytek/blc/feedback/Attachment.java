/*
 * Stand-in for the BLC SDK (com.iflytek.blc), which cannot be had here.
 * A plain holder for one feedback attachment: its content type and bytes.
 */
package com.iflytek.blc.feedback;

public class Attachment {

    private final String mContentType;
    private final byte[] mData;

    public Attachment(String contentType, byte[] data) {
        mContentType = contentType;
        mData = data;
    }
}
