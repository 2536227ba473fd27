/*
 * Keeps a line-based log file on disk along with a cached line count, so callers can append
 * entries, read the oldest ones and delete them from the front once they have been sent. Every
 * file access and every change to the cached count is done under mFileLock. A cached count of zero
 * means "not yet counted", so the next append or count query re-reads it from the file. The upload
 * id and count are plain storage here; the manager uses them to remember which request covers how
 * many leading lines.
 */
package com.iflytek.viafly.blc.log;

import com.iflytek.viafly.util.LogUtil;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.util.FileManager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class LogFile
{
    private static final String TAG = "LogFile";

    protected static final String ITEM_SPLIT = "\n";

    /**
     * Zero means unknown and forces a recount, so a file that really is empty is recounted on
     * every call.
     */
    private int mFileLine = 0;

    /**
     * The manager treats a value above zero as an upload in flight and sets it back to 0 when the
     * result arrives.
     */
    private long mUploadId;

    /**
     * Number of leading lines that upload covers; on success it is passed to deleteLine.
     */
    private int mUploadCount;

    private String mFileName;

    private Object mFileLock = new Object();

    public LogFile(String filename)
    {
        mFileName = filename;
    }

    public int appendLine(String str)
    {
        // Strings shorter than two characters are dropped without touching the file, and the
        // cached count is returned unchanged.
        if (str != null && str.length() > 1)
        {
            synchronized (mFileLock)
            {
                if (mFileLine == 0)
                    mFileLine = FileManager.getFileLineCount(mFileName);

                boolean ret = FileManager.appendLine(mFileName, str + ITEM_SPLIT, false);
                // The count is added only after a successful write, so a failed append keeps the
                // cache in step with the file.
                int append_line = getStringLineCount(str);
                if (ret)
                {
                    mFileLine += append_line;
                }
            }
        }

        return mFileLine;
    }

    /**
     * Counts lines the way appendLine writes them: one for any non-empty string, plus one for each
     * newline after the first character. For example, "a\nb" gives 2, "a\n" gives 2 and "\n" gives
     * 1.
     */
    private static int getStringLineCount(String str)
    {
        int line_size = 0;
        if (str != null)
        {
            char[] chars = str.toCharArray();
            int len = str.length();
            if (len > 0)
                line_size++;
            for (int i = 1; i < str.length(); i++ )
            {
                if (chars[i] == '\n')
                {
                    line_size++;
                }
            }
        }
        return line_size;
    }

    public ArrayList<String> getLines(int top_limit)
    {
        synchronized (mFileLock)
        {
            return myReadLines(mFileName, top_limit);
        }
    }

    /**
     * Reads the whole file as UTF-8, splits it on newlines and returns at most top_limit leading
     * entries. A limit of zero or less, or a missing or empty file, gives an empty list. For
     * example, a file holding "a\nb\nc\n" with a limit of 2 gives [a, b].
     */
    public static ArrayList<String> myReadLines(String filename, int top_limit)
    {
        ArrayList<String> ret_list = new ArrayList<String>();
        if (top_limit > 0)
        {
            try
            {
                File file = new File(filename);
                if (file.exists())
                {
                    RandomAccessFile tmp_file = new RandomAccessFile(file, "r");
                    try
                    {
                    int file_len = (int) tmp_file.length();
                    if (file_len > 0)
                    {
                        byte[] buffer = new byte[file_len];
                        tmp_file.read(buffer);
                        String[] tmp_str_array = new String(buffer, "utf-8").split(ITEM_SPLIT);
                        for (int i = 0; i < top_limit; i++)
                        {
                            if (i < tmp_str_array.length)
                                ret_list.add(tmp_str_array[i]);
                            else
                                break;
                        }
                        Logging.d(TAG, "myReadLines size＝" + file_len + " line=" + ret_list.size());
                    }
                    else
                        Logging.d(TAG, "myReadLines file size == 0");
                    }
                    finally
                    {
                        tmp_file.close();
                    }
                }
            }
            catch (IOException e)
            {
                Logging.d(TAG, "readLines file failed. " + filename);
            }
        }

        return ret_list;
    }

    public int deleteLine(int top_limit)
    {
        // A negative count leaves the file untouched. After a successful delete, the count is
        // re-read from the file rather than reduced by top_limit.
        if (top_limit < 0)
            return mFileLine;

        synchronized (mFileLock)
        {
            boolean ret = FileManager.deleteLines(mFileName, top_limit);
            if (ret)
            {
                mFileLine = FileManager.getFileLineCount(mFileName);
            }
        }

        LogUtil.d(TAG, "deleteLine(" + top_limit + ")" + mFileName + " FILE_LINE=" + mFileLine);

        return mFileLine;
    }

    public void clear()
    {
        synchronized (mFileLock)
        {
            // Passes an empty string with the flag set to true, then recounts from the file
            // instead of assuming zero.
            FileManager.appendLine(mFileName, "", true);
            mFileLine = FileManager.getFileLineCount(mFileName);
        }
        LogUtil.d(TAG, "clear file:" + mFileName + " FILE_LINE=" + mFileLine);
    }

    /**
     * @return the mUploadCount
     */
    public int getUploadCount()
    {
        return mUploadCount;
    }

    /**
     * @param value
     *            the mUploadCount to set
     */
    public void setUploadCount(int value)
    {
        this.mUploadCount = value;
    }

    /**
     * @return the mUploadId
     */
    public long getUploadId()
    {
        return mUploadId;
    }

    /**
     * @param id
     *            the mUploadId to set
     */
    public void setUploadId(long id)
    {
        this.mUploadId = id;
    }

    /**
     * Same lazy recount as appendLine, done under mFileLock.
     */
    public int getFileLineCount(){
        synchronized (mFileLock)
        {
            if (mFileLine == 0)
                mFileLine = FileManager.getFileLineCount(mFileName);
            return mFileLine;
        }
    }
}
