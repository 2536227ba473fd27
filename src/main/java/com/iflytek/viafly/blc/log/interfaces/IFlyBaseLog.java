/*
 * Base class for log records. It keeps one insertion-ordered map of key/value pairs, adds the
 * common fields (type, app name, network type, version, download source) in build(), and renders
 * the map as "key:value;" text in toString(). Subclasses supply getLogType() and extend build(),
 * calling super first and then appending their own pairs. appendKV drops a null key or value, and
 * a repeated key overwrites the earlier value while keeping its original position.
 */
package com.iflytek.viafly.blc.log.interfaces;

import android.content.Context;

import com.iflytek.base.environment.Environment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * 日志纪录基类
 * </p>
 *
 */

public abstract class IFlyBaseLog {

    /** 日志类型 **/
    private static final String KEY_TYPE = "type";
    /** 应用名称 **/
    private static final String KEY_USEDAPP = "usedapp";
    /** 来源 **/
    private static final String KEY_APCODE = "apcode";
    /** 版本信息 **/
    private static final String KEY_VERSION = "version";
    /** Download From **/
    private static final String KEY_DF = "df";

    /** 数据纪录 **/
    private Map<String, Object> map;
    /** Log消息的优先级最低 **/
    public static final int MIN_PRIORITY = 1;
    /** Log消息的优先级普通 **/
    public static final int NORM_PRIORITY = 3;
    /** Log消息的优先级最高 **/
    public static final int MAX_PRIORITY = 5;

    /**
     * One formatter per log object, shared by every formatTime call; the pattern includes
     * milliseconds.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());

    protected int mPriority = NORM_PRIORITY;
    protected Context mContext;

    /** 环境 **/
    protected Environment mEnvironment;

    public IFlyBaseLog(Context context) {
        mContext = context;
        mEnvironment = Environment.getInstance(context);
        // LinkedHashMap keeps keys in the order they were first appended, and toString() emits
        // them in that order.
        map = new LinkedHashMap<String, Object>();
    }

    /**
     * log子类进行实现
     *
     * @return
     */
    protected abstract String getLogType();

    /**
     * 获取应用版本
     *
     * @return
     */
    protected String getVersion() {
        return mEnvironment.getAppConfig().getVersion();
    }

    /**
     * 获取network type
     *
     * @return
     */
    protected String getApn() {
        // The APN type object is converted with its own toString(), so its text form is what gets
        // logged under "apcode".
        return mEnvironment.getAppConfig().getApnType().toString();
    }

    /**
     * Get DownloadFrom
     *
     * @return
     */
    protected String getDf() {
        return mEnvironment.getAppConfig().getDownloadFromId();
    }

    /**
     * 获取包名，子类可覆盖
     *
     * @return
     */
    protected String getAppName() {
        return mContext.getPackageName();
    }

    /**
     * 格式化时间
     *
     * @param time
     * @return
     */
    public final String formatTime(long time) {
        // If formatting throws, the empty string is returned; appendKV still stores it because it
        // is not null.
        String str = "";
        try {
            str = mDateFormat.format(new Date(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 将数据存储到hash表中
     *
     * @param key
     * @param value
     */
    public final void appendKV(String key, Object value) {
        // The null guard lets subclasses pass fields that were never set without checking them
        // first; a skipped pair simply does not appear in the output.
        if (key == null || value == null)
            return;
        map.put(key, value);
    }

    /**
     * 将Map数据整入hash表中
     *
     * @param value
     */
    public final void appendAllKV(Map<String, Object> value) {
        // Entries from the given map overwrite any values already present under the same keys; a
        // null map is ignored.
        if (value != null)
            map.putAll(value);
    }

    /**
     * 在发送Log之前进行最后的数据整合
     *
     */
    public void build() {
        // Calling build() twice re-puts the same keys with fresh values rather than adding
        // duplicates.
        appendKV(KEY_TYPE, getLogType());
        appendKV(KEY_USEDAPP, getAppName());
        appendKV(KEY_APCODE, getApn());
        appendKV(KEY_VERSION, getVersion());
        appendKV(KEY_DF, getDf());
    }

    /**
     * 将hash表中的所有数据转换为字符串
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();

        Set<String> keys = map.keySet();
        for (String key : keys) {
            Object value = map.get(key);
            // Each pair is written as key, colon, value, semicolon, with a trailing semicolon; for
            // example, type=uselog and usedapp=x give "type:uselog;usedapp:x;".
            sb.append(key).append(":").append(value).append(";");
        }
        return sb.toString();
    }

    /**
     * Log消息优先级(1~5) 数值越高，优先级越高
     *
     * @param value
     */
    public void setPriority(int value) {
        // Values outside 1 to 5, such as 0 or 6, are ignored and the previous priority (3 by
        // default) is kept.
        if (value < MIN_PRIORITY || value > MAX_PRIORITY) {
            return;
        }
        this.mPriority = value;
    }

    /**
     * 获取Log消息优先级(1~5) 数值越高，优先级越高
     */
    public int getPriority() {
        return mPriority;
    }

}
