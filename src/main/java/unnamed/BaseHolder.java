package unnamed;

/**
 * A screen that can open the blank activity, e.g. to leave the lock screen behind it.
 */
public interface BaseHolder {
    public void openBlankActivity();
}
