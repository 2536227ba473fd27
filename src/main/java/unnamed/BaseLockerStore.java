/*
 * Base for stores reading the shared PreferenceSettings singleton, each instance guarding access
 * with its own read-write lock.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public abstract class BaseLockerStore
{
  protected PreferenceSettings cache;
  protected ReentrantReadWriteLock lock;

  protected BaseLockerStore()
  {
    this.cache = PreferenceSettings.getInstance();
    this.lock = new ReentrantReadWriteLock();
  }
}
