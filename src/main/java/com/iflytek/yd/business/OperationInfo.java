package com.iflytek.yd.business;

/**
 * Marker for the result of a server operation, handed to the result listeners and cast there to
 * the concrete result type.
 */
public interface OperationInfo {
}
