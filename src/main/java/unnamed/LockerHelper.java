/*
 * Static facade over SettingsStore: initialize binds the store to a Context, and the nested
 * accessor classes then read and write settings through it, several of them only giving the same
 * accessors another name. LockerStatus packs the locker state into one int under LOCKER_SWITCH. In
 * its low nibble, 0x1 means the switch is on and 0x2 means it is off. The next nibble picks the
 * main locker (0x10 digit, 0x20 pattern, 0x40 IPV). The third nibble marks what verification
 * covers (0x100 unlocker, 0x200 app, 0x400 message). Each setter reads the whole int, clears and
 * rewrites its own nibble, then commits the whole int back.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public final class LockerHelper
{
    public static void initialize(Context context)
    {
        // Must run before any accessor is used, because SettingsStore leaves its SharedPreferences
        // unset until init, so earlier reads or writes fail.
        SettingsStore.getInstance().init(context);
    }

    static class SettingsAccessor
    {
        private static SettingsStore store;

        /**
         * Grabs the singleton when the class first loads; it is the same object initialize
         * configures, so only the order of initialize before the first get or put matters.
         */
        static
        {
            store = SettingsStore.getInstance();
        }

        public static boolean getBooleanSetting(String setting)
        {
            return store.getBoolean(setting, false);
        }

        public static int getIntSetting(String setting)
        {
            // A key never written can still yield a non-zero value from SettingsStore's default
            // table.
            return store.getInt(setting, 0);
        }

        public static int getIntWithDefault(String setting, int defValue)
        {
            return store.getInt(setting, defValue);
        }

        public static long getLongSetting(String setting)
        {
            return store.getLong(setting, 0L);
        }

        public static String getStringSetting(String setting)
        {
            return store.getString(setting, null);
        }

        public static void setBooleanSetting(String setting, boolean value)
        {
            store.putBoolean(setting, value);
        }

        public static void setIntSetting(String setting, int value)
        {
            store.putInt(setting, value);
        }

        public static void setLongSetting(String key, long value)
        {
            store.putLong(key, value);
        }

        public static void setStringSetting(String setting, String value)
        {
            store.putString(setting, value);
        }
    }

    public static final class BasePrefs extends SettingsAccessor
    {
    }

    public static final class CodePrefs extends SettingsAccessor
    {
    }

    public static final class EnablePrefs extends SettingsAccessor
    {
        // 每个声纹口令已上传的识别录音条数
        public static int getUploadCount(String code)
        {
            // The key is the fixed prefix plus the code, so each code keeps its own counter; a
            // code never set reads as 0 unless the default table names that exact key.
            return getIntSetting("com.iflytek.lockscreen.IVP_UPLOAD_COUNT_" + code);
        }

        public static void setUploadCount(String code, int count)
        {
            setIntSetting("com.iflytek.lockscreen.IVP_UPLOAD_COUNT_" + code, count);
        }
    }

    public static final class GuidePrefs extends SettingsAccessor
    {
    }

    public static final class JumpPrefs extends SettingsAccessor
    {
    }

    public static final class ScreenPrefs extends SettingsAccessor
    {
    }

    public static final class LockerPaths extends SettingsAccessor
    {
        public static final String externalLockerDir;
        public static final String libraryDir;

        static
        {
            // Resolved once at class load from the primary external storage, ending in a separator
            // so file names can be appended directly.
            externalLockerDir = Environment.getExternalStorageDirectory() + File.separator + "lockscreen" + File.separator;
            libraryDir = "/data/data/com.iflytek.lockscreen" + File.separator + "lib" + File.separator;
        }
    }

    public static final class LockerFlags
    {
        public static boolean enabled = true;
    }

    public static final class LockerStatus extends SettingsAccessor
    {

        public static void setMainLocker(String main, String... str)
        {
        	// A null or empty name leaves the stored value untouched.
        	if (!TextUtils.isEmpty(main)){
        		int  mLocker = getIntSetting("com.iflytek.lockscreen.LOCKER_SWITCH");
        		// Clears the main-locker nibble before setting one bit. For example, stored 0x121
        		// (on, pattern, unlocker) becomes 0x101, and "LockerStatus.DIGIT" turns it into
        		// 0x111.
        		int res =  mLocker & 0xff0f;
            if (main.equals("LockerStatus.NONE"))
            	 res &=  0xff0f;
            else if (main.equals("LockerStatus.DIGIT"))
            {
            	res |=  0x10;
                // DIGIT and PATTERN need the code as the first extra argument; without one,
                // ArrayIndexOutOfBoundsException is thrown before anything is written.
                setStringSetting("digit_code", str[0]);
            }
            else if (main.equals("LockerStatus.PATTERN"))
            {
            	res |=  0x20;
                setStringSetting("pattern_code", str[0]);
            }
            else if (main.equals("LockerStatus.IPV"))
            	res |=  0x40;
            // Names other than the four listed arrive here with the nibble cleared, the same
            // result as NONE.
            setIntSetting("com.iflytek.lockscreen.LOCKER_SWITCH", res);
            Log.i("LockerStatus", "setMainLocker mainLocker status is mLocker is  " + mLocker);
        }
        }

        public static void setLockerCode(String lockerType,String code){
       	 // lockerType is used directly as the preference key, such as "digit_code" or
       	 // "pattern_code" as written by setMainLocker.
       	 setStringSetting(lockerType,code);
        }
        
        public static String getLockerCode(String lockerType){
       	return getStringSetting(lockerType);
        }

        public static void setLockerSwitchOn(boolean flag)
        {
        	 // Keeps bits 4-15 and clears the switch nibble, so on and off never coexist. For
        	 // example, 0x112 (off, digit, unlocker) with flag true becomes 0x110 and then 0x111.
        	 int  mLocker = getIntSetting("com.iflytek.lockscreen.LOCKER_SWITCH") & 0xfff0 ;
        	int res =  mLocker;
            if (flag)
            	 res |=  0x1;
            else
            	res |=  0x2;
            setIntSetting("com.iflytek.lockscreen.LOCKER_SWITCH",res);
            Log.i("LockerStatus", "setLockerSwitcherOn switch status is  " + (res & 0xf));       
        }

        public static void setVerityLocker(String... str)
        {
        	// Clears the verify nibble first, so a call replaces the whole set rather than adding
        	// to it; with no arguments it only clears it.
        	int res =  getIntSetting("com.iflytek.lockscreen.LOCKER_SWITCH") & 0xf0ff;
            if ((str == null) || (str.length == 0))
            {
            	setIntSetting("com.iflytek.lockscreen.LOCKER_SWITCH", res);
            }
            else
            {
                String[] cStr = str;
                int cLen = str.length;
                for (int i = 0; i < cLen; i++)
                {
                    String locker = cStr[i];
                    if ("LockerStatus.UNLOCKER".equalsIgnoreCase(locker))
                    {
                    	// Each match commits the running value at once; matching ignores case, and
                    	// unknown names are only logged. For example, on 0x111,
                    	// ("LockerStatus.APP", "LockerStatus.MESSAGE") gives 0x011, then 0x211,
                    	// then 0x611.
                    	setIntSetting("com.iflytek.lockscreen.LOCKER_SWITCH", res = res | 0x100);
                    }
                    else if ("LockerStatus.APP".equalsIgnoreCase(locker))
                    {
                    	setIntSetting("com.iflytek.lockscreen.LOCKER_SWITCH", res = res | 0x200);
                    }
                    else if ("LockerStatus.MESSAGE".equalsIgnoreCase(locker))
                    {
                    	setIntSetting("com.iflytek.lockscreen.LOCKER_SWITCH", res = res | 0x400);
                    }
                    Log.i("LockerStatus", "setVerityLocker verity is  " + locker);
                }
            }      
        }


        public static boolean isLockerSwitchOn()
        {      	
           // Masking with ~0xfff0 keeps only the switch nibble, so a cleared nibble and 0x2 both
           // read as off.
           int res = getIntSetting("com.iflytek.lockscreen.LOCKER_SWITCH") & (~ 0xfff0);          
            Log.i("LockerStatus", "isLockerSwitchOn() res is " + ((res & 0x1) == 0x1));
            return (res & 0x1) == 0x1 ? true : false;
           
        }
        

        public static String getMainLocker()
        {      	
           int  res = getIntSetting("com.iflytek.lockscreen.LOCKER_SWITCH");
                     
             Log.i("LockerStatus", "getMainLocker() res is " + res);
            // When several main bits are set, digit wins over pattern and pattern over IPV; with
            // none set the result is NONE.
            if ((res & 0x10) == 0x10)
                return "LockerStatus.DIGIT";
            else  if((res & 0x20) == 0x20)
                return "LockerStatus.PATTERN";
            else  if((res & 0x40) == 0x40)
                return "LockerStatus.IPV";
            else
                return "LockerStatus.NONE"; 
      }
    


        public static boolean isVerityLockerSet(String type)
        {
        	int  res = getIntSetting("com.iflytek.lockscreen.LOCKER_SWITCH");
            Log.i("LockerStatus", "getVerityLocker() res is " + res);
            // Drops the switch and main-locker nibbles before testing the verify bits.
            res &= (~ 0xf0ff);
            if ((type != null) && (type.length() > 0))
            {
                if (type.equalsIgnoreCase("LockerStatus.UNLOCKER"))
					return (res & 0x100) == 0x100 ? true : false;
				else if (type.equalsIgnoreCase("LockerStatus.APP"))
					return (res & 0x200) == 0x200 ? true : false;
				else if (type.equalsIgnoreCase("LockerStatus.MESSAGE"))
					return (res & 0x400) == 0x400 ? true : false;
            }
            // Null, empty or unrecognised types report false.
            return false;
        }

        public static boolean isLockerTypeActive(String type)
        {
            getIntSetting("com.iflytek.lockscreen.LOCKER_SWITCH");
            if ((type != null) && (type.length() > 0))
            {
            	String main = getMainLocker();
                // A type is active only when a main locker is chosen and its verify bit is set.
                // For example, 0x111 makes UNLOCKER active but not APP, and 0x101 makes neither
                // active.
                if (("LockerStatus.NONE" == main) || (!isVerityLockerSet(type)))
                    return false;
                else
                    return true;
            }
            else
                return false;
        }
        
    }
}
