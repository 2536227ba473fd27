/*
 * Callbacks a recorder reports through: start, volume changes, stop, error code, user cancel and
 * finish.
 */
package unnamed;

/**
 * 录音回调
 *
 */
public interface RecordingCallback {

	/**
	 * 录音开始
	 */
	public void onRecordStart();

	/**
	 * 录音volume变化
	 */
	public void onVolume(int volume);

	public void onRecordStop();

	/**
	 * 出错了
	 */
	public void onError(int error);

	/**
	 * 用户取消录音
	 */
	public void onCancel();

	/**
	 * 结束录音
	 */
	public void onFinish();
}
