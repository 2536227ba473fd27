package unnamed;

/**
 * 麦克区域动画阶段监听。待机波纹、引导线、锁图标三段动画依次循环播放：每个view播放完自己的一段后，
 * 以自身的hashCode通知监听者，由监听者启动下一段（见MicZoneHelper.triggerNextPhase）。
 */
public interface MicZoneListener {

	/**
	 * 由hashcode对应的view结束了自己的一段动画，启动下一段
	 */
	void triggerNextPhase(int hashcode);

	/**
	 * 待机波纹播放结束（StandByView）
	 */
	default void onRippleEnd(int hashcode) {
		triggerNextPhase(hashcode);
	}

	/**
	 * 引导线播放结束（UnlockGuideLineHelper）
	 */
	default void onGuideLineFinished(int hashcode) {
		triggerNextPhase(hashcode);
	}

	/**
	 * 锁图标引导动画结束（LockView）
	 */
	default void onAnimationFinished(int hashcode) {
		triggerNextPhase(hashcode);
	}
}
