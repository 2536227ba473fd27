/*
 * Holds upload switches and sizes read from gray-control configuration, each keyed by a numeric
 * code string, and picks a random next upload time that avoids forbidden hours. The values arrive
 * either from a "key:value;key:value" string through setGrayInfo(String) or from ConfigProxy
 * through setGrayInfo(). Both write the same fields, and each changes only the keys it finds, so a
 * later call overrides an earlier one only for those keys. The getters and isUploadOpLog read the
 * fields, while getNextUploadRandom uses the hours from setForbitHour and the shared Random.
 */
package com.iflytek.viafly.blc.log.entities;

import com.iflytek.blc.config.ConfigProxy;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.speech.aitalk.util.StringUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

/**
 * gray control.

 */
public class GrayControl
{
    private static final String TAG = "GrayControl_Log";

    private static final int HOUR_OF_DAY = 24;
    private static final int MINUTE = 60;

    private static final String TIME_ITEM_SPACE = ",";
    private static final String GRAY_ITEM_SPACE = ";";
    private static final String GRAY_KEY_SPACE = ":";

    private static final String UPLOAD_STAT_LOG = "010007";
    private static final String UPLOAD_CRASH_LOG = "010003";
    private static final String UPLOAD_PHONE_LOG = "010009";
    private static final String UPLOAD_SMS_LOG = "010010";

    private static final String UPLOAD_WAKE_RECORD = "110009";
    private static final String UPLOAD_LSAUDIO_RECORD = "110010";
    private static final String UPLOAD_LSPIC_RECORD = "110011";

    private static final String UPLOAD_SPEECH_TYPE = "110003";

    /**
     * Speech-type value that turns on forced PCM upload; any other value leaves it off.
     */
    private static final int UPLOAD_SPEECH_FORCE_PCM = 3;

    /**
     * Substrings searched for in an operation log to decide whether it is a phone log or an SMS
     * log.
     */
    private static final String OPCODE_PHONE = "opcode:01";
    private static final String OPCODE_SMS = "opcode:02";

    /**
     * Null until setForbitHour gets a non-null string; getRandomHour treats null as "any hour
     * allowed".
     */
    private int[] mForbitHour;
    /**
     * The upload flags default to true, so uploading stays on for any code the configuration never
     * mentions.
     */
    private boolean isUpSmslog = true;
    private boolean isUpPhonelog = true;

    private boolean isUpStatlog = true;
    private boolean isUpCrashLog = true;

    private boolean isForceUploadPcm = false;

    /**
     * Record sizes default to 0 until a configured value is parsed.
     */
    private int mUpWakeRecordSize = 0;
    private int mUpLsAudioRecordSize = 0;
    private int mUpLsPicRecordSize = 0;

    private Random mRandom;

    /**
     * constructor.
     */
    public GrayControl()
    {
        super();
        mRandom = new Random();
    }

    /**
     * set gray control ifno.
     * <item;item;>
     * 
     * @param info
     */
    public void setGrayInfo(String info)
    {
        if(info == null || info.length() == 0)
        {
            return;
        }

        // For example, "010007:0;010003:1" turns stat-log upload off and crash-log upload on.
        String[] key_values = info.split(GRAY_ITEM_SPACE);
        for (String key_value : key_values)
        {
            // Skips items with no colon and items whose colon is first, which would give an empty
            // key.
            if(key_value == null || key_value.indexOf(":") <= 0)
            {
                continue;
            }

            // Splits at the first colon, so any later colons stay in the value text.
            int space_index = key_value.indexOf(GRAY_KEY_SPACE);
            String key = key_value.substring(0, space_index);
            String str_value = key_value.substring(space_index + 1);
            int value = StringUtil.parseInt(str_value);

            if(UPLOAD_STAT_LOG.equals(key))
            {
                isUpStatlog = value > 0;
            } else if(UPLOAD_PHONE_LOG.equals(key))
            {
                isUpPhonelog = value > 0;
            } else if(UPLOAD_SMS_LOG.equals(key))
            {
                isUpSmslog = value > 0;
            } else if(UPLOAD_CRASH_LOG.equals(key))
            {
                isUpCrashLog = value > 0;
            }
            else if (UPLOAD_SPEECH_TYPE.equals(key))
            {
                // Only a value of exactly 3 enables it, and any other value here switches it off
                // again.
                isForceUploadPcm = (value == UPLOAD_SPEECH_FORCE_PCM);
            }
            else if(UPLOAD_WAKE_RECORD.equals(key))
            {
                mUpWakeRecordSize = value;
            }
            else if (UPLOAD_LSAUDIO_RECORD.equals(key))
            {
                mUpLsAudioRecordSize = value;
            }
            else if (UPLOAD_LSPIC_RECORD.equals(key))
            {
                mUpLsPicRecordSize = value;
            }
        }

        Logging.d(TAG, "setGrayInfo: " + info + " UpStatLog=" + isUpStatlog
            + " UpPhoneLog=" + isUpPhonelog + " UpSmsLog=" + isUpSmslog
            + " UpCrashLog=" + isUpCrashLog
            + " ForceUploadPcm=" + isForceUploadPcm
            + " UpWakeRecord=" + mUpWakeRecordSize
            + " UpLsAudioRecord=" + mUpLsAudioRecordSize
            + " UpLsPicRecord=" + mUpLsPicRecordSize);
    }

    public void setGrayInfo()
    {
        String uplogValue = ConfigProxy.getGrayControlValue(UPLOAD_STAT_LOG);
        String upPhoneValue = ConfigProxy.getGrayControlValue(UPLOAD_PHONE_LOG);
        String upSmsValue = ConfigProxy.getGrayControlValue(UPLOAD_SMS_LOG);
        String upCrashValue = ConfigProxy.getGrayControlValue(UPLOAD_CRASH_LOG);
        String upSpeechTypeValue = ConfigProxy.getGrayControlValue(UPLOAD_SPEECH_TYPE);
        String upWakeRecord = ConfigProxy.getGrayControlValue(UPLOAD_WAKE_RECORD);
        String UpLsAudioRecord = ConfigProxy.getGrayControlValue(UPLOAD_LSAUDIO_RECORD);
        String UpLsPicRecord = ConfigProxy.getGrayControlValue(UPLOAD_LSPIC_RECORD);
        try
        {
            // A null value means the key is absent, and the current field is left unchanged.
            if(null != uplogValue)
            {
                isUpStatlog = StringUtil.parseInt(uplogValue) > 0;
            }

            if(null != upPhoneValue)
            {
                isUpPhonelog = StringUtil.parseInt(upPhoneValue) > 0;
            }

            if (null != upSmsValue)
            {
                isUpSmslog = StringUtil.parseInt(upSmsValue) > 0;
            }

            if (null != upCrashValue)
            {
                isUpCrashLog = (StringUtil.parseInt(upCrashValue) > 0);
            }

            // This path can only turn the flag on. Unlike setGrayInfo(String), a value other than
            // "3" leaves an earlier true in place.
            if (null != upSpeechTypeValue && upSpeechTypeValue.equals("3"))
            {
                isForceUploadPcm = true;
            }

            if (null != upWakeRecord)
            {
                mUpWakeRecordSize = StringUtil.parseInt(upWakeRecord);
            }

            if (null != UpLsAudioRecord)
            {
                mUpLsAudioRecordSize = StringUtil.parseInt(UpLsAudioRecord);
            }

            if (null != UpLsPicRecord)
            {
                mUpLsPicRecordSize = StringUtil.parseInt(UpLsPicRecord);
            }
        } catch (Exception e)
        {
            // Fields assigned before a failing parse keep their new values; the fields after it
            // keep their old ones.
            e.printStackTrace();
        }
        Logging.d(TAG, "UpStatLog=" + isUpStatlog + " UpPhoneLog=" + isUpPhonelog + " UpSmsLog="
            + isUpSmslog + " UpCrashLog=" + isUpCrashLog + " ForceUploadPcm=" + isForceUploadPcm
            + " UpWakeRecord=" + mUpWakeRecordSize
            + " UpLsAudioRecord=" + mUpLsAudioRecordSize
            + " UpLsPicRecord=" + mUpLsPicRecordSize);
    }

    /**
     * set forbit hour.
     * 
     * @param hours
     */
    public void setForbitHour(String hours)
    {
        if(hours != null)
        {
            // For example, "1,2,23" becomes [1, 2, 23]. Entries are not range-checked, so hours
            // outside 0-23 simply never match.
            String[] values = hours.split(TIME_ITEM_SPACE);
            mForbitHour = new int[values.length];
            for (int i = 0; i < values.length; i++)
            {
                mForbitHour[i] = StringUtil.parseInt(values[i]);
                Logging.d(TAG, "HOUR:" + mForbitHour[i]);
            }
        }

        Logging.d(TAG, "setForbitHour: " + hours);
    }

    /**
     * get forbit hour.
     * 
     * @return
     */
    public int[] getForbitHour()
    {
        return mForbitHour;
    }

    /**
     * whether upload crash log.
     * 
     * @return
     */
    public boolean isUploadCrashLog()
    {
        return isUpCrashLog;
    }

    /**
     * whether upload stat log.
     * 
     * @return
     */
    public boolean isUploadStatLog()
    {
        return isUpStatlog;
    }

    /**
     * whether force upload pcm audio.
     * 
     * @return
     */
    public boolean isForceUploadPcm()
    {
        return isForceUploadPcm;
    }

    /**
     * get upload wake record size.
     * 
     * @return
     */
    public int getUpWakeRecordSize()
    {
        return mUpWakeRecordSize;
    }
    
    /**
     * get upload ls audio record size.
     * 
     * @return
     */
    public int getUpLsAudioRecordSize()
    {
        return mUpLsAudioRecordSize;
    }
    
    /**
     * get upload ls pic record size.
     * 
     * @return
     */
    public int getUpLsPicRecordSize()
    {
        return mUpLsPicRecordSize;
    }

    /**
     * whether upload op log.
     * 
     * @param log
     * @return
     */
    public boolean isUploadOpLog(String log)
    {
        // Phone is checked first, so a log containing both opcodes follows the phone flag. Logs of
        // neither kind are always allowed.
        return isPhoneLog(log) ? isUpPhonelog : (isSmsLog(log) ? isUpSmslog : true);
    }

    /**
     * get random next upload date.
     * 
     * @param start
     * @return
     */
    public Date getNextUploadRandom(Date start)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        // Moves to the next day. Calendar is lenient by default, so day 366 of a non-leap year
        // rolls over to January 1 of the following year.
        int day = cal.get(Calendar.DAY_OF_YEAR) + 1;
        cal.set(Calendar.DAY_OF_YEAR, day);

        int hour = getRandomHour(mForbitHour);
        cal.set(Calendar.HOUR_OF_DAY, hour);

        // Only the hour and minute are randomised; the seconds and milliseconds are carried over
        // from start.
        int minute = mRandom.nextInt(MINUTE);
        cal.set(Calendar.MINUTE, minute);

        return new Date(cal.getTimeInMillis());
    }

    /**
     * random hour.
     * 
     * @param forbitHours
     * @return
     */
    private int getRandomHour(int[] forbitHours)
    {
        int hour = 0;
        // With no list, or with 24 or more entries, any hour 0-23 may be drawn.
        if(forbitHours == null || forbitHours.length <= 0
                || forbitHours.length >= HOUR_OF_DAY)
        {
            hour = mRandom.nextInt(HOUR_OF_DAY);
            return hour;
        }

        // Draws up to 255 random hours and returns the first one not in the list. If every draw is
        // forbidden, the last drawn hour is returned anyway.
        for (int i = 0; i < 255; i++)
        {
            boolean in_forbit = false;
            hour = mRandom.nextInt(HOUR_OF_DAY);

            for (int h : forbitHours)
            {
                if(h == hour)
                {
                    in_forbit = true;
                    break;
                }
            }

            if(!in_forbit)
            {
                return hour;
            }
        }

        return hour;
    }

    /**
     * whether sms log.
     * 
     * @param log
     * @return
     */
    private boolean isSmsLog(String log)
    {
        // A null log counts as neither type.
        return (log != null && log.indexOf(OPCODE_SMS) >= 0);
    }

    /**
     * wheter is phone log.
     * 
     * @param log
     * @return
     */
    private boolean isPhoneLog(String log)
    {
        return (log != null && log.indexOf(OPCODE_PHONE) >= 0);
    }
}
