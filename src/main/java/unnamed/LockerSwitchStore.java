/*
 * Lazily created singleton that snapshots the LOCKER_SWITCH integer from PreferenceSettings once,
 * at construction, and reads cached strings, holding the inherited read lock around each access.
 */
package unnamed;

import android.util.Log;

public class LockerSwitchStore extends BaseLockerStore
{
  private static LockerSwitchStore instance;
  private int switchStatus;

  private LockerSwitchStore()
  {
    loadSwitchStatus();
  }

  public static synchronized LockerSwitchStore getInstance()
  {
    if (instance == null) instance = new LockerSwitchStore();
    return instance;
  }

  protected void loadSwitchStatus()
  {
    this.lock.readLock().lock();
    // 0 is passed as the default; the low four bits logged below are the on/off switch nibble.
    this.switchStatus = this.cache.getIntSetting("com.iflytek.lockscreen.LOCKER_SWITCH", 0);
    Log.i("LockerStatus", "init switch status is  " + (this.switchStatus & 0xF));
    this.lock.readLock().unlock();
  }

  public String getCachedString(String key)
  {
    this.lock.readLock().lock();
    String value = this.cache.getString(key);
    this.lock.readLock().unlock();
    return value;
  }
}
