/*
 * Process-wide wrapper over the private SharedPreferences file LOCKER_SETTING, through which
 * LockerHelper's accessors read and write settings. init must be called with a Context before any
 * get or put, since prefs and editor stay null until then. Every read and write runs inside one
 * monitor, and each put commits synchronously through the single shared editor. getInt alone falls
 * back to the PreferenceSettings.defaultValues table when a key has never been written.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore
{
    private static SettingsStore instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private final Object lock = new Object();

    public static synchronized SettingsStore getInstance()
    {
        if (instance == null)
            instance = new SettingsStore();
        return instance;
    }

    public void init(Context context)
    {
        prefs = context.getSharedPreferences("LOCKER_SETTING", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public boolean getBoolean(String key, boolean defaultValue)
            throws ClassCastException
    {
        synchronized (lock)
        {
            return prefs.getBoolean(key, defaultValue);
        }
    }

    public int getInt(String key, int defaultValue)
            throws ClassCastException
    {
        synchronized (lock)
        {
            int value = 0;
            // An absent key goes to getDefaultInt, whose table entry wins over the caller's
            // default; for example, getIntWithDefault(k, 5) for an unwritten k listed in the table
            // returns the table's value, not 5.
            if (prefs.contains(key))
                try
                {
                    value = prefs.getInt(key, defaultValue);
                }
                catch (ClassCastException e)
                {
                    // A stored value that is not an int is logged, and 0 is returned instead of
                    // defaultValue.
                    ViaFlyLog.warn("LockerSetting", "getSetting Exception " + e.getMessage());
                }
            else
                value = getDefaultInt(key, defaultValue);
            return value;
        }
    }

    private synchronized int getDefaultInt(String key, int defaultValue)
    {
        int mValue = defaultValue;
        if (key == null)
            return mValue;
        if (PreferenceSettings.defaultValues.containsKey(key))
            mValue = PreferenceSettings.defaultValues.get(key).intValue();
        return mValue;
    }

    public long getLong(String key, long defaultValue)
            throws ClassCastException
    {
        synchronized (lock)
        {
            return prefs.getLong(key, defaultValue);
        }
    }

    public String getString(String key, String defaultValue)
            throws ClassCastException
    {
        synchronized (lock)
        {
            return prefs.getString(key, defaultValue);
        }
    }

    public void putBoolean(String key, boolean value)
    {
        synchronized (lock)
        {
            editor.putBoolean(key, value);
            // commit writes to disk before returning, so a following read on any thread sees the
            // value.
            editor.commit();
        }
    }

    public void putInt(String key, int value)
    {
        synchronized (lock)
        {
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public void putLong(String key, long value)
    {
        synchronized (lock)
        {
            editor.putLong(key, value);
            editor.commit();
        }
    }


    public void putString(String key, String value)
    {
        synchronized (lock)
        {
            editor.putString(key, value);
            editor.commit();
        }
    }
}
