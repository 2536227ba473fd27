/*
 * Declares static native bindings to the FixVad library, which the static block loads once when
 * the class initializes. Also defines the parameter IDs for SetParam and the status codes for
 * voice activity detection.
 */
package iflytek.voice.engine;

/**
 * 用于声音识别，提供前后端静默检测。
 * 
 */
public class FixVad {
	public static native int ReSet();

	public static final int PARAM_RESPONSETIMEOUT = 0;//说话前静默超时
	public static final int PARAM_SPEECH_TAIL = 1; // 说话后静默超时
	public static final int PARAM_SPEECH_TIMEOUT = 3; // 说话最长超时时间

	public static final int VAD_START = 5; // 向上突破静默
	public static final int VAD_PAUSE = 6; // 一般后端拖尾
	public static final int VAD_END = 8; // VAD到尾
	public static final int VAD_STARTEND = 9;
	public static final int VAD_TIMEOUT = 10; // VAD超时
	public static final int VAD_SPEECHTOOLONG = 12; // 说话过长

	public static native int Create();

	public static native int Destory();

	/**
	 * Takes one of the PARAM_ IDs declared above, followed by its value.
	 */
	public static native int SetParam(int ielParamID, int ielParamValue);

	public static native int AppendData(byte[] data, int len);

	public static native int RunStep(int[] result);

	static {
		try {
			System.loadLibrary("FixVad");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
