/*
 * Reads the crash log at a fixed path and splits it into separate crash reports at blank lines. It
 * strips characters the record format cannot carry and wraps each report as
 * "type:crashlog;msg:<![CDATA[...]]>;", adding "df:" and "version:" items when those are set.
 * readCrashLogs runs readCrashMessage first and then passes each raw report through
 * getLogItemString. setVersion and setDownfrom must therefore be called before readCrashLogs for
 * their items to appear, and clear writes an empty string to the same path.
 */
package com.iflytek.viafly.blc.log.entities;

import com.iflytek.lingxi.log.LingxiLogConstant;
import com.iflytek.viafly.util.LogUtil;
import com.iflytek.yd.log.LoggingTime;
import com.iflytek.yd.util.FileManager;

import java.util.ArrayList;

/**
 * crash log file.
 */
public class CrashLogFile
{
    private static final String TAG = "CrashLogFile";

    private static final String CDATA_START = "<![CDATA[";
    private static final String CDATA_END = "]]>";

    private static final String ITEM_SPACE = ";";
    private static final String LOG_TYPE = "type:crashlog";
    /**
     * Caps how many reports one read returns; readCrashMessage stops scanning once 100 have been
     * collected.
     */
    private static final int MAX_SEND_SIZE = 100;

    /**
     * Read limit passed to FileManager.readString: 256 * 1024 = 262144.
     */
    private static final int MAX_READ_LENGTH = 256 * 1024;

    /**
     * storage card name.
     */
    public static final String STORAGE_CARD_NAME = "ViaFly";

    /**
     * exception log file name.
     */
    public static final String FILE_EXCEPITON_LOG = "UncaughtException.log";

    /**
     * external log directory.
     */
    public static final String DIR_EXT_VIAFLY = LingxiLogConstant.DIR_EXT_VIAFLY;

    private String mVersion;
    private String mDownfrom;
    private String mFileName;

    public CrashLogFile()
    {
        super();
        // Plain concatenation, so the directory constant must end with its own separator to form a
        // valid path.
        mFileName = DIR_EXT_VIAFLY + FILE_EXCEPITON_LOG;
    }

    /**
     * read crash logs from file.
     * 
     * @return
     */
    public ArrayList<String> readCrashLogs()
    {
        LoggingTime.i(TAG, "readCrashLogs begin");
        ArrayList<String> errorMsgs = readCrashMessage(mFileName);
        // Each raw report is replaced in place by its formatted record, so the list that is
        // returned is the same list that was read.
        for (int i = 0; i < errorMsgs.size(); i++)
        {
            String log_str = getLogItemString(errorMsgs.get(i));
            errorMsgs.set(i, log_str);
        }

        LoggingTime.i(TAG, "readCrashLogs size=" + errorMsgs.size());
        return errorMsgs;
    }

    /**
     * clear crash log files.
     */
    public void clear()
    {
        FileManager.writeString(mFileName, "", true);
        LoggingTime.i(TAG, "clear file ok");
    }

    /**
     * set version info.
     * 
     * @param version
     */
    public void setVersion(String version)
    {
        mVersion = version;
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
     * build crash log item string.
     * 
     * @param crash_msg
     * @return
     */
    private String getLogItemString(String crash_msg)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(LOG_TYPE);
        sb.append(ITEM_SPACE);
        sb.append("msg:");
        sb.append(CDATA_START);
        sb.append(crash_msg);
        sb.append(CDATA_END);
        sb.append(ITEM_SPACE);

        // df and version are optional; when both are null the record ends right after the msg
        // item.
        if(mDownfrom != null)
        {
            sb.append("df:" + mDownfrom + ITEM_SPACE);
        }

        if(mVersion != null)
        {
            sb.append("version:" + mVersion + ITEM_SPACE);
        }

        LogUtil.d(TAG, "getLogItemString:" + sb.toString());
        return sb.toString();
    }

    /**
     * read crash message from file.
     * 
     * @param path
     * @return
     */
    private ArrayList<String> readCrashMessage(String path)
    {
        ArrayList<String> log_strs = new ArrayList<String>();

        String allString = FileManager.readString(path, MAX_READ_LENGTH);
        // A missing or empty file yields an empty list, not null.
        if(allString == null || allString.length() == 0)
        {
            return log_strs;
        }

        int length = allString.length();
        StringBuilder sb = new StringBuilder();
        char ch;
        for (int i = 0; i < length; i++)
        {
            ch = allString.charAt(i);

            // These are the record's item and key separators, so they become '_' to keep a message
            // from breaking the ';'/':' layout.
            if('|' == ch || ';' == ch || ':' == ch || '(' == ch || ')' == ch)
            {
                sb.append('_');
            } else
            {
                // Any other character outside checkChar's set is dropped, for example tabs, '/',
                // '=' or non-ASCII letters.
                if(checkChar(ch))
                {
                    sb.append(ch);
                }
            }

            // Two consecutive '\n' end one report; a "\r\n\r\n" pair does not match, because the
            // character before its second '\n' is '\r'.
            if(ch == '\n' && i > 1 && allString.charAt(i - 1) == '\n')
            {
                // Fragments of 10 characters or fewer are discarded. Text after the last blank
                // line is never added, because reports are only stored at a boundary.
                if(sb.length() > 10)
                    log_strs.add(sb.toString());
                sb = new StringBuilder();

                // Stops at MAX_SEND_SIZE even if more of the file remains.
                if(log_strs.size() >= MAX_SEND_SIZE)
                {
                    break;
                }
            }
        }

        return log_strs;
    }

    /**
     * check char is digit,letter,symble,split.
     * 
     * @param ch
     * @return
     */
    private boolean checkChar(char ch)
    {
        // Keeps ASCII digits, letters, '.', space, '\r' and '\n'; the newlines must survive so
        // that the blank-line check can still see them.
        return ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z')
                || (ch >= 'A' && ch <= 'Z') 
                || ch == '.' || ch == ' '
                || ch == '\r' || ch == '\n');
    }
}
