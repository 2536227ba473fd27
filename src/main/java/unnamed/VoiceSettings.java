package unnamed;

/**
 * Flags of the voice enrolments, kept in the base preferences: whether a call/open-app code has
 * been enrolled, and whether a new unlock passphrase has been saved.
 */
public class VoiceSettings {

    private VoiceSettings() {
    }

    public static void setEnrolled(boolean enrolled) {
        LockerHelper.BasePrefs.setBooleanSetting("IS_VOICE_OPEN_CODE_ENROLLED", enrolled);
    }

    public static void setVoiceSaved(boolean saved) {
        LockerHelper.BasePrefs.setBooleanSetting("IS_UNLOCK_CODE_SAVED", saved);
    }
}
