/*
 * Defines the numeric error codes reported during voiceprint recording and matching, and turns a
 * code into a Chinese display message through one static switch.
 */
package com.iflytek.lockscreen.base.ivp.business.util.common;

/**
 * 错误码类
 */
public class IVPErrorCode {
    /**
     * 录音失败
     */
    public static final int IVERR_RECODER_ERR = 800001;
    /**
     * 反应超时
     */
    public static final int REACT_OUT_TIME = 13;
    /**
     * 语音超时
     */
    public static final int SPEECH_OUTTIME = 14;

    /**
     * Codes 13 to 25 form one contiguous block; IVERR_RECODER_ERR lies far outside it.
     */
    public static final int IVERR_CUT = 15;
    public static final int IVERR_LOWER = 16;

    public static final int IVERR_LIMITTED = 17;


    public static final int IVERR_DONE = 18;
    public static final int IVERR_TOOSHORT = 19;
    public static final int IVERR_NOTENOUTH = 20;
    public static final int IVERR_ENOUGH = 21;
    public static final int IVERR_NOTMATH = 22;

    public static final int IVERR_TOOEARLY = 23;

    public static final int IVERR_TOOLATE = 24;

    public static final int IVERR_TIMEOUT = 25;

    /**
     * Never returns null. Every code without a case falls to the default voiceprint-password-error
     * message, including IVERR_TIMEOUT (25), IVERR_RECODER_ERR (800001) and any unknown value. For
     * example, 16 returns the low-quality message and 99 returns the default.
     */
    public static String getErrorString(int errorCode) {
        String message = "";
        switch (errorCode) {
            case IVERR_CUT:
                message = "录音质量过高";
                break;
            case IVERR_LOWER:// 音频质量过低
                message = "录音质量过小";
                break;
            case IVERR_LIMITTED:// 权限不够
                message = "权限不够";
                break;
            case IVERR_DONE:
                message = "数据处理结束";
                break;
            case IVERR_TOOSHORT:// 有效数据过短
                message = "有效语言太短";
                break;
            case IVERR_NOTENOUTH:// 语音不足
                message = "语音不足";
                break;
            case IVERR_ENOUGH:      //语音足够
                // This message and the two speaking-time messages end with a trailing space, which
                // any caller comparing strings will see.
                message = "语音足够 ";
                break;
            case IVERR_NOTMATH:    //语音与文本不匹配
                message = "语音与文本不匹配";
                break;
            case IVERR_TOOEARLY:
                message = "说话太早 ";
                break;
            case IVERR_TOOLATE:
                message = "说话太晚 ";
                break;
            case REACT_OUT_TIME:
                message = "反应超时";
                break;
            case SPEECH_OUTTIME:
                message = "语音超时";
                break;
            default:
                message = "声纹密码输入错误";
                break;
        }
        return message;
    }

}
