/*
 * Turns a flag string of semicolon-separated key:value pairs into integer settings. The parsed map
 * is cached until the source string changes. getAudioSource reads the audio_source entry and
 * returns -1 when the entry is absent.
 */
package unnamed;

import com.iflytek.yd.speech.aitalk.util.StringUtil;

import java.util.HashMap;

public class SpeechFlagAdapter
{

	private static String currentFlag = null;
	private static HashMap<String, Integer> flagValues;
	
	public static int getAudioSource(){
		return getFlagValue("audio_source");
	}
	
	private static synchronized int getFlagValue(String key)
	{
		String speechFlag = AudioSourceUtil.getAudioSourceType();
		int ret = -1;
		// A null source keeps the previously parsed map, and an unchanged string skips reparsing.
		if (speechFlag != null&& !speechFlag.equals(currentFlag))
		{
			currentFlag = speechFlag;
			flagValues = parseFlag(currentFlag);

		}
		if (flagValues != null)
		{
			Integer value = flagValues.get(key);
			if (value != null)
			{
				ret = value.intValue();
			}
		}
		ViaFlyLog.debug("SpeechFlagAdapter", key + "=" + ret);
		return ret;
	}
	
	private static HashMap<String, Integer> parseFlag(String flag)
	{
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		try
		{
			String[] items = flag.split(";");
			for (String s :  items)
			{
				// Example: "audio_source:1;x:2" maps audio_source to 1. Items without a colon are
				// dropped, and parts after the second are ignored. An exception keeps the pairs
				// already parsed.
				String[] values = s.split(":");
				if (values.length >= 2)
				{
					map.put(values[0], StringUtil.parseInt(values[1]));
				}
			}
		}
		catch (Exception e)
		{
			ViaFlyLog.error("SpeechFlagAdapter", "", e);
		}
		return map;
	}
}
