package unnamed;

/**
 * Events of the passphrase themes that the theme pages listen to through ThemeCodeManager.
 */
public class ThemeCodeEvents {

    public interface ThemeCallback {
        /** The stored themes were all removed. */
        void onThemeCleared();

        /** The themes of this type (e.g. "推荐") changed, for instance a new theme config arrived. */
        void onThemeChanged(String theme);
    }
}
