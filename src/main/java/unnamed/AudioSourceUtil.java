/*
 * Returns the speech value of the current gray-control row, or null when no row is loaded.
 */
package unnamed;

public class AudioSourceUtil {
	public static String getAudioSourceType(){
		String audioSourceType = null;
		GrayControlInfo info = GrayPermManager.getInstance().getGrayInfo();
		if(info!=null){
			audioSourceType = info.getSpeech();
		}
		return audioSourceType;
	}
}
