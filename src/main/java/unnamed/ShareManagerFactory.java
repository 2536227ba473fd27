/*
 * Maps a share location to its singleton manager: show-off goes to the simple manager, custom to
 * the counting one, and any other value, including null, gives null.
 */
package unnamed;

public class ShareManagerFactory {

    public static ShareManager getShareManager(ShareLocation location){
        if (location == ShareLocation.VOICE_UNLOCK_SHOW_OFF) {
            return SimpleShareManager.getInstance();
        }
        else if(location == ShareLocation.VOICE_UNLOCK_CUSTOM) {
            return CustomShareManager.getInstance();
        }
        else return null;
    }

    public enum ShareLocation{VOICE_UNLOCK_SHOW_OFF, VOICE_UNLOCK_CUSTOM}
}
