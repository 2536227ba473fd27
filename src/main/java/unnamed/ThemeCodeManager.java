package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the theme pages when the themes of a type change. Pages register while their view
 * exists; the theme config download reports each update here.
 */
public class ThemeCodeManager {

    private static ThemeCodeManager instance;

    private final List<ThemeCodeEvents.ThemeCallback> callbacks = new ArrayList<ThemeCodeEvents.ThemeCallback>();

    public static synchronized ThemeCodeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeCodeManager();
        }
        return instance;
    }

    private ThemeCodeManager() {
    }

    public synchronized void addCallback(ThemeCodeEvents.ThemeCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(ThemeCodeEvents.ThemeCallback callback) {
        callbacks.remove(callback);
    }

    /** The themes of this type changed: the cached config is dropped and every page is told. */
    public void notifyTypeUpdated(String type) {
        ThemeManager.getInstance().release();
        List<ThemeCodeEvents.ThemeCallback> copy;
        synchronized (this) {
            copy = new ArrayList<ThemeCodeEvents.ThemeCallback>(callbacks);
        }
        for (ThemeCodeEvents.ThemeCallback callback : copy) {
            callback.onThemeChanged(type);
        }
    }
}
