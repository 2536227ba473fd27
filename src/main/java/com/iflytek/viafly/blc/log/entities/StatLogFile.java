/*
 * Accumulates integer counters per code for one statistics period and persists them to a file as
 * "date;start;end;code:count;...". toSendString renders the same counters as
 * "type:statlog;date:...;code:count;..." with optional df and version items. The period dates come
 * from loadSaveLog or resetLogDate. Until both dates are set, toSaveString and toSendString return
 * an empty string, so saveLog then writes an empty file. The methods that change state synchronize
 * on mFileLock; the getters and the to*String methods do not.
 */
package com.iflytek.viafly.blc.log.entities;

import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.FileManager;
import com.iflytek.yd.speech.aitalk.util.StringUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * statistics log file.
 *
 */
public class StatLogFile
{
    private static final String TAG = "StatLogFile";
    private static final String ITEM_SPACE = ";";
    private static final char KEY_SPACE = ':';
    /**
     * The first three saved items are the date, start time and end time; a file with fewer items
     * is treated as empty.
     */
    private static final int MIN_ITEM_SIZE = 3;
    private static final String LOG_TYPE = "type:statlog";

    private String mFileName;

    private HashMap<String, Integer> mLogs;

    private Date mStartTime;
    private Date mEndTime;
    private String mStrDate;

    private String mStrStartTime;
    private String mStrEndTime;

    private String mDownfrom;
    private String mVersion;

    /**
     * SimpleDateFormat is not thread-safe; here both formats are used only while holding
     * mFileLock.
     */
    protected SimpleDateFormat mDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());

    protected SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private Object mFileLock = new Object();

    /**
     * construct function.
     *
     * @param fileName
     */
    public StatLogFile(String fileName)
    {
        mFileName = fileName;
        mLogs = new HashMap<String, Integer>();
        mStartTime = null;
        mEndTime = null;
    }

    /**
     * set downfrom info.
     *
     * @param df
     */
    public void setDownfrom(String df)
    {
        mDownfrom = df;
    }

    /**
     * set version info.
     *
     * @param ver
     */
    public void setVesrion(String ver)
    {
        mVersion = ver;
    }

    /**
     * apend log.
     *
     * @param code
     * @param value
     */
    public void appendLog(String code, int value)
    {
        if(code == null || code.length() == 0)
        {
            return;
        }

        synchronized (mFileLock)
        {
            // Adds to any existing count, so 3 followed by appendLog(code, 2) gives 5. A sum past
            // Integer.MAX_VALUE wraps negative.
            Integer tmp_v = mLogs.get(code);
            if(tmp_v != null)
            {
                tmp_v += value;
            } else
            {
                tmp_v = value;
            }

            mLogs.put(code, tmp_v);
        }
    }

    /**
     * load save log.
     */
    public void loadSaveLog()
    {
        synchronized (mFileLock)
        {
            String str_file = FileManager.readString(mFileName);

            String []str_tmps = null;
            Logging.d("StatLogFile", "loadLog " + str_file);
            if(str_file != null)
            {
                str_tmps = str_file.split(ITEM_SPACE);
            }

            // A null file or one with fewer than three items leaves the in-memory state untouched.
            if(str_tmps == null || str_tmps.length < MIN_ITEM_SIZE)
            {
                Logging.d(TAG, "loadStatLog empty.");
                return;
            }

            mStrDate = str_tmps[0];
            mStrStartTime = str_tmps[1];
            mStrEndTime = str_tmps[2];

            // Saved counts are stored with put, replacing any in-memory count for the same code
            // rather than adding to it.
            for (int i = MIN_ITEM_SIZE; i < str_tmps.length; i++)
            {
                String tmp_op = str_tmps[i];
                String key = null;
                int value = 0;
                // An item without a usable colon is stored under a null key with count 0.
                if(tmp_op != null && tmp_op.indexOf(KEY_SPACE) > 0)
                {
                    int space_index = tmp_op.indexOf(KEY_SPACE);
                    key = tmp_op.substring(0, space_index);
                    String str_value = tmp_op.substring(space_index + 1);
                    value = StringUtil.parseInt(str_value);
                }

                mLogs.put(key, value);
            }

            try
            {
                // If either time fails to parse, both dates become null, and the to*String methods
                // then return "" even though the counters were loaded.
                mStartTime = mDateTimeFormat.parse(mStrStartTime);
                mEndTime = mDateTimeFormat.parse(mStrEndTime);
            } catch (ParseException e)
            {
                Logging.e(TAG, "loadStatLog" + e.getMessage());
                mStartTime = null;
                mEndTime = null;
            }
        }
    }

    /**
     * reset log date.
     * resetDate.
     * @param begin
     * @param end
     */
    public void resetLogDate(Date begin, Date end)
    {
        synchronized (mFileLock)
        {
            mStartTime = begin;
            mEndTime = end;
            // The date strings are refreshed only when both dates are non-null; otherwise the
            // dates are cleared and the file is written as "".
            if(mStartTime != null && mEndTime != null)
            {
                mStrDate = mDateFormat.format(mStartTime);
                mStrStartTime = mDateTimeFormat.format(mStartTime);
                mStrEndTime = mDateTimeFormat.format(mEndTime);
            }

            // Persists immediately, keeping the current counters under the new period.
            FileManager.writeString(mFileName, toSaveString(), true);
        }
    }

    /**
     * save log item.
     */
    public void saveLog()
    {
        synchronized (mFileLock)
        {
            String log = toSaveString();
            Logging.d(TAG, "saveLog:" + log);
            FileManager.writeString(mFileName, log, true);
        }
    }

    /**
     * to save string.
     *
     * @return
     */
    public String toSaveString()
    {
        if(mStartTime == null || mEndTime == null)
        {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        sb.append(mStrDate);
        sb.append(ITEM_SPACE);
        sb.append(mStrStartTime);
        sb.append(ITEM_SPACE);
        sb.append(mStrEndTime);
        sb.append(ITEM_SPACE);

        // HashMap iteration order is unspecified, so the order of the code items can differ
        // between writes.
        Set<Map.Entry<String, Integer>> sets = mLogs.entrySet();
        for (Map.Entry<String, Integer> tmp_keyvalue : sets)
        {
            sb.append(tmp_keyvalue.getKey());
            sb.append(KEY_SPACE);
            sb.append(Integer.toString(tmp_keyvalue.getValue()));
            sb.append(ITEM_SPACE);
        }

        return sb.toString();
    }

    /**
     * to send string.
     *
     * @return
     */
    public String toSendString()
    {
        if(mStartTime == null || mEndTime == null)
        {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        sb.append(LOG_TYPE);
        sb.append(ITEM_SPACE);
        // The send form carries only the day, not the start and end times.
        sb.append("date:" + mStrDate);
        sb.append(ITEM_SPACE);

        Set<Map.Entry<String, Integer>> sets = mLogs.entrySet();
        for (Map.Entry<String, Integer> tmp_keyvalue : sets)
        {
            sb.append(tmp_keyvalue.getKey());
            sb.append(KEY_SPACE);
            sb.append(Integer.toString(tmp_keyvalue.getValue()));
            sb.append(ITEM_SPACE);
        }

        if(mDownfrom != null)
        {
            sb.append("df:" + mDownfrom + ITEM_SPACE);
        }

        if(mVersion != null)
        {
            sb.append("version:" + mVersion + ITEM_SPACE);
        }

        return sb.toString();
    }

    /**
     * get begin time.
     *
     * @return
     */
    public Date getBeginTime()
    {
        return mStartTime;
    }

    /**
     * get end time.
     *
     * @return
     */
    public Date getEndTime()
    {
        return mEndTime;
    }

    /**
     * clear log item.
     */
    public void clear()
    {
        synchronized (mFileLock)
        {
            // Clears both the memory and the file, so toSaveString returns "" until new dates are
            // set.
            mStartTime = null;
            mEndTime = null;
            mLogs.clear();
            FileManager.writeString(mFileName, "", true);
        }
    }
}
