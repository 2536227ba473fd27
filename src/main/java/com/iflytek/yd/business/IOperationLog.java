/*
 * Contract for recording one operation event with its time, text and custom fields.
 */
package com.iflytek.yd.business;

import java.util.Map;

public interface IOperationLog {
    void appendOpLog(String event, long time, String rawOrthography, Map customFields);
}
