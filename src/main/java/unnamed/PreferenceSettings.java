/*
 * Singleton settings store backed by one SharedPreferences file, plus helpers that serialize
 * objects to and from arbitrary file paths. init must run before any get or set, since preferences
 * and editor stay null until then, and later init calls are ignored. Int reads and readBoolean
 * fall back to the static defaultValues table when a key was never written. Every setter is
 * synchronized on the instance and commits at once.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.yd.util.ISettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class PreferenceSettings implements ISettings
{
  /**
   * Fallbacks for keys never written; readBoolean treats an entry of 1 as enabled.
   */
  public static HashMap<String, Integer> defaultValues = new HashMap<String, Integer>();
  private static PreferenceSettings instance = null;
  private Context context;
  private SharedPreferences.Editor editor = null;
  private SharedPreferences preferences = null;

  static
  {
    defaultValues.put("com.iflytek.lockscreen.LOCK_FIRST_USE", Integer.valueOf(1));
    defaultValues.put("com.iflytek.lockscreen.SCREEN_GUARD_FIRST_USE", Integer.valueOf(1));

    if (LockerHelper2.isMiui())
      defaultValues.put("com.iflytek.lockscreen.LOCKER_SWITCH", Integer.valueOf(2));
    else
      defaultValues.put("com.iflytek.lockscreen.LOCKER_SWITCH", Integer.valueOf(2));

    defaultValues.put("com.iflytek.lockscreen.STATUS_BAR_HEIGHT", Integer.valueOf(0));
    defaultValues.put("com.iflytek.lockscreen.LOCKER_MODE", Integer.valueOf(1));
    defaultValues.put("com.iflytek.lockscreen.IVPLOCK_SWITCH", Integer.valueOf(0));
    defaultValues.put("com.iflytek.lockscreen.DOUBLELOCK_SWITCH", Integer.valueOf(0));
    defaultValues.put("com.iflytek.lockscreen.LOCK_BROADCAST", Integer.valueOf(0));
    defaultValues.put("com.iflytek.lockscreen.LOCK_HOME_KEY_BACK_FROM_SETTING", Integer.valueOf(0));
    defaultValues.put("com.iflytek.lockscreen.CODELOCK_SWITCH", Integer.valueOf(0));
    defaultValues.put("com.iflytek.lockscreen.IDENTIFY_CODE", null);
    defaultValues.put("com.iflytek.lockscreen.VOICE_ERROR_LOGIN_TIMES", Integer.valueOf(0));
    defaultValues.put("com.iflytek.lockscreen.RECORDER_AUTO_BOOT", Integer.valueOf(0));
    defaultValues.put("com.iflytek.lockscreen.LX_SPEECH", Integer.valueOf(0));
    defaultValues.put("com.iflytek.lockscreenLX_SPEECH_GUIDE", Integer.valueOf(1));
    defaultValues.put("com.iflytek.lockscreen.OPERATION_LOG_TEST_SWITCH", Integer.valueOf(0));
    defaultValues.put("com.iflytek.lockscreen.OPERATION_LOG_TEST_SIMU_RANDOM", Integer.valueOf(1));
    defaultValues.put("com.iflytek.lockscreen.OPERATION_LOG_FIRST_RECORD", Integer.valueOf(1));
    defaultValues.put("com.iflytek.lockscreen.IVP_UPLOAD_DATA_SWITCH", Integer.valueOf(0));
    defaultValues.put("com.iflytek.lockscreen.IVP_UPLOAD_DATA_TOTAL_COUNT", Integer.valueOf(0));
    defaultValues.put("com.iflytek.lockscreen.ANIM_INCREASE_STEP", Integer.valueOf(0));
    defaultValues.put("com.iflytek.lockscreen.LOCK_SWITCH_LAST", Integer.valueOf(0));
    defaultValues.put("com.iflytek.lockscreen.RECORDER_AUTO_BOOT_ISEND", Integer.valueOf(0));
    defaultValues.put("com.iflytek.lockscreen.ENTER_IVP_LIXI", Integer.valueOf(1));
    defaultValues.put("com.iflytek.lockscreen.LOCKSCREEN_READING_REMIND_ID", Integer.valueOf(0));
    defaultValues.put("com.iflytek.lockscreen.LOCKSCREEN_LX_ISINSTALL", Integer.valueOf(1));
    defaultValues.put("com.iflytek.lockscreen.REMIND_SWITCH", Integer.valueOf(1));
    defaultValues.put("com.iflytek.lockscreen.FIRST_IN_LOCKAPP", Integer.valueOf(1));
    defaultValues.put("com.iflytek.lockscreen.LOCKSCREEN_DISKEYGUARD", Integer.valueOf(0));
    defaultValues.put("com.iflytek.lockscreen.POWER_SAVING_MODE", Integer.valueOf(1));

    defaultValues.put("com.iflytek.lockscreenLOCKSCREEN_SETTING_INDICATOR", Integer.valueOf(1));
    defaultValues.put("com.iflytek.lockscreenLOCKSCREEN_USER_GUIDE_SETTING", Integer.valueOf(1));
  }

  /**
   * Creates the single instance under the class lock; init must still be called with a context
   * before use.
   */
  public static synchronized PreferenceSettings getInstance()
  {
    if (instance == null) {
      instance = new PreferenceSettings();
    }
    return instance;
  }

  /**
   * True only when the key has a default whose text is exactly "1", e.g. POWER_SAVING_MODE is
   * enabled and LOCK_BROADCAST is not; null names and keys without a default give false.
   */
  private boolean isDefaultEnabled(String setName)
  {
    boolean enabled = false;

    if (setName == null) {
      enabled = false;
    } else {
      String value = null;

      if (defaultValues.containsKey(setName)) {
        value = defaultValues.get(setName).toString();
      }
      enabled = value != null && value.equals("1");
    }

    return enabled;
  }

  public void init(Context ctxt)
  {
    // Only the first context is kept, so the settings file is opened in private mode (0) and its
    // editor created just once.
    if (context != null) {
      return;
    }
    context = ctxt;
    preferences = context.getSharedPreferences("com.iflytek.lockscreenLOCKSETTING", 0);
    editor = preferences.edit();
  }

  public synchronized int getIntSetting(String setName)
  {
    return getIntSetting(setName, 0);
  }

  public synchronized int getIntSetting(String setName, int defaultVal)
  {
    int value = 0;
    // A stored value wins; if it isn't an int the ClassCastException is logged and 0 is returned
    // rather than defaultVal.
    if (preferences.contains(setName)) {
      try {
        value = preferences.getInt(setName, defaultVal);
      } catch (ClassCastException e) {
        ViaFlyLog.error("ViaFly_Setting", "getSetting Exception " + e.getMessage());
      }

    } else {
      value = getDefaultInt(setName, defaultVal);
    }

    return value;
  }

  private synchronized int getDefaultInt(String setName, int value)
  {
    int defaultValue = value;

    // A table entry overrides the caller's value, e.g. an unwritten LOCKER_MODE gives 1 even when
    // defaultVal is 0.
    if ((setName != null) && defaultValues.containsKey(setName)) {
      defaultValue = ((Integer)defaultValues.get(setName)).intValue();
    }
    return defaultValue;
  }

  public synchronized boolean readBoolean(String setName)
  {
    boolean ret;
    // A stored value that is not a boolean reads as true through the fallback; unwritten keys go
    // to the default table.
    if (preferences.contains(setName)) {
      ret = getBoolean(setName, true);
    } else {
      ret = isDefaultEnabled(setName);
    }

    return ret;
  }

  public synchronized long getLongSetting(String setName)
  {
    // No table fallback here: missing keys and wrongly typed values both give 0.
    long value = 0L;
    try {
      value = preferences.getLong(setName, 0L);
    } catch (ClassCastException e) {
      e.printStackTrace();
    }
    return value;
  }

  @Override
  public synchronized String getString(String setName)
  {
    String value = null;
    try {
      // A missing key or any read error gives null.
      value = preferences.getString(setName, null);
    } catch (Exception e) {
      ViaFlyLog.error("ViaFly_Setting", "getString Exception " + e.getMessage());
    }
    return value;
  }

  @Override
  public boolean getBoolean(String setName, boolean defaultVal)
  {
    // A wrongly typed stored value is logged and defaultVal returned.
    boolean ret = defaultVal;
    try {
      ret = preferences.getBoolean(setName, ret);
    } catch (ClassCastException e) {
      ViaFlyLog.error("ViaFly_Setting", "getBoolean Exception " + e.getMessage());
    }
    return ret;
  }

  @Override
  public synchronized void setSetting(String key, String value)
  {
    String tmpValue = value;
    if (tmpValue != null) {
      // NUL characters are stripped before storing; a null value is passed on unchanged.
      tmpValue = tmpValue.replace("\000", "");
    }

    editor.putString(key, tmpValue);
    // commit writes synchronously before returning, so each setter blocks on storage; its result
    // is not checked.
    editor.commit();
  }

  @Override
  public synchronized void setSetting(String key, boolean value)
  {
    editor.putBoolean(key, value);
    editor.commit();
  }

  @Override
  public synchronized void setSetting(String key, int value)
  {
    editor.putInt(key, value);
    editor.commit();
  }

  @Override
  public synchronized void setSetting(String key, long value)
  {
    editor.putLong(key, value);
    editor.commit();
  }

  @Override
  public void saveObject(String fileName, Object obj)
  {
    ObjectOutputStream out = null;
    try {
      File file = new File(fileName);
      // An existing file is deleted and recreated so the new object replaces it; any failure, such
      // as a non-serializable obj, is only logged.
      if (file.exists()) {
        file.delete();
      }
      file.createNewFile();
      out = new ObjectOutputStream(new FileOutputStream(file));
      out.writeObject(obj);
      out.flush();
    } catch (Exception e) {
      ViaFlyLog.error("ViaFly_Setting", "saveObject()", e);
    } finally {
      // Closing the object stream also closes the file stream beneath it.
      if (out != null)
        try {
          out.close();
        } catch (IOException e) {
          ViaFlyLog.error("ViaFly_Setting", "saveObject()", e);
        }
    }
  }

  @Override
  public void clearObject(String fileName)
  {
    try {
      File file = new File(fileName);
      // A missing file is not an error and nothing is logged.
      if (file.exists()) {
        file.delete();
        ViaFlyLog.debug("ViaFly_Setting", "delete file success");
      }
    } catch (Exception e) {
      ViaFlyLog.error("ViaFly_Setting", " clearObject()", e);
    }
  }

  @Override
  public Object readObject(String fileName)
  {
    ObjectInputStream in = null;
    FileInputStream fis = null;

    // Stays null when the file is missing, unreadable or holds no valid serialized object.
    Object object = null;
    try {
      fis = new FileInputStream(fileName);
      in = new ObjectInputStream(fis);
      object = in.readObject();
    } catch (Exception e) {
      ViaFlyLog.error("ViaFly_Setting", "readObject()" + e);
    } finally {
      // Closing in also closes fis; fis is closed directly only when the object stream could not
      // be built.
      if (in != null)
        try {
          in.close();
        } catch (IOException e) {
          ViaFlyLog.error("ViaFly_Setting", "readObject()" + e);
        }
      else if (fis != null)
        try {
          fis.close();
        } catch (IOException e) {
          ViaFlyLog.error("ViaFly_Setting", "readObject()" + e);
        }
    }
    return object;
  }

  @Override
  public boolean isSetted(String key) {
    // True only for keys actually written; the default table is ignored.
    return preferences.contains(key);
  }

  @Override
  public synchronized void setSetting(String key, float value) {
    editor.putFloat(key, value);
    editor.commit();
  }

  @Override
  public synchronized void removeSetting(String key) {
    editor.remove(key);
    editor.commit();
  }

  @Override
  public boolean getBoolean(String key) {
    // Defaults to false and, unlike readBoolean, never consults the default table.
    return getBoolean(key, false);
  }
  
  @Override
  public int getInt(String key) {
    // Goes through getIntSetting, so unwritten keys still use the default table and then 0.
    return getIntSetting(key);
  }

  @Override
  public int getInt(String key, int defaultValue) {
    return getIntSetting(key, defaultValue);
  }

  @Override
  public float getFloat(String key) {
    return getFloat(key, 0f);
  }

  @Override
  public synchronized float getFloat(String key, float defaultV) {
    try {
      // A wrongly typed value silently yields defaultV.
      return preferences.getFloat(key, defaultV);
    } catch (ClassCastException e) {
      return defaultV;
    }
  }

  @Override
  public long getLong(String key) {
    // Missing keys give 0.
    return getLongSetting(key);
  }

  @Override
  public synchronized long getLong(String key, long defaultValue) {
    // The contains check lets defaultValue apply to missing keys, which getLongSetting alone can't
    // do; a wrongly typed stored value still gives 0.
    return preferences.contains(key) ? getLongSetting(key) : defaultValue;
  }

  @Override
  public String getString(String key, String defaultValue) {
    // A read error or stored null also yields defaultValue.
    String value = getString(key);
    return value == null ? defaultValue : value;
  }
}
