package com.iflytek.viafly.blc.log.entities;

/**
 * log constants.
 *
 */
public class LogConstants
{
    /**
     * operation log type.
     */
    public static final int OPERATION_LOG_TYPE = 0;

    /**
     * staistics log type.
     */
    public static final int STATISTICS_LOG_TYPE = 1;

    /**
     * success result.
     */
    public static final String RESULT_SUCCESS = "success";

    /**
     * failure result.
     */
    public static final String RESULT_FAILURE = "failure";

    /**
     * log split symbol vertical.
     */
    public static final String LOG_SPLIT_SYMBOL_VERTICAL = ";";

    /**
     * log split symbol colon.
     */
    public static final String LOG_SPLIT_SYMBOL_COLON = ":";

    /**
     * log split length .
     */
    public static final int LOG_SPLIT_LEN = 2;

}
