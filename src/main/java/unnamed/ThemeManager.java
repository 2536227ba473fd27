package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the theme config in memory while the theme screen is open: read from the file on first
 * use, dropped by release (the screen closing, or a new config arriving).
 */
public class ThemeManager {

    private static ThemeManager instance;

    private Map<String, List<ThemeInfo>> themesByType;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    private ThemeManager() {
    }

    private synchronized Map<String, List<ThemeInfo>> themes() {
        if (themesByType == null) {
            themesByType = ThemeConfig.load();
        }
        return themesByType;
    }

    /** The theme types (groups) of the config, in file order. */
    public synchronized List<String> getTypes() {
        return new ArrayList<String>(themes().keySet());
    }

    /** The official themes of a type; empty when the config has none. */
    public synchronized List<ThemeInfo> getThemes(String type) {
        List<ThemeInfo> list = themes().get(type);
        return list == null ? new ArrayList<ThemeInfo>() : new ArrayList<ThemeInfo>(list);
    }

    public synchronized void release() {
        themesByType = null;
    }
}
