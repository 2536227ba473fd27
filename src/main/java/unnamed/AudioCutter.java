/*
 * Cuts a wake-word clip out of raw 16-bit audio at 16 samples per millisecond, from 300 ms before
 * the detection start to 150 ms after its end, and wraps it with the detection's score and IDs.
 * computeCutOffset repeats the same start-offset rule so callers can map positions back into raw.
 */
package unnamed;

import com.iflytek.iflylocker.base.ivw.raw.IVWPURE;
import com.iflytek.iflylocker.base.ivw.raw.WakenResult;

/**
 * 音频裁剪器<br>
 * 
 * <p>
 * 根据ivw36结果裁剪音频
 */
public final class AudioCutter {

	/**
	 * 音频裁剪<br>
	 * 
	 * @param raw
	 *            原始音频
	 * @param ivw36Result
	 *            ivw36result，用于确定裁剪边界
	 * @return 裁剪后的WakenResult
	 */
	public static final WakenResult cutWakenResult(byte[] raw,
			IVWPURE.IVW36Result ivw36Result) {
		int winBeg = ivw36Result.getStartMS() - 300;
		if (winBeg <= 0) {
			winBeg = 0;
		}
		// Ends as 300 when a full 300 ms lead fits; when startMS is at most 300 it becomes 300
		// minus startMS, e.g. startMS 100 gives 200.
		int firsr300prend = ivw36Result.getStartMS() - winBeg;
		int dataEnd = ivw36Result.getEndMS() + 150;
		if (winBeg == 0) {
			firsr300prend = 300 - firsr300prend;
		} else {
			firsr300prend = 300;
		}
		// 设置音频的长度,1ms对应采样点的数目为16，每个采样点的大小为16位,即2字节
		int startOffset = winBeg << 5;
		int endOffset = dataEnd << 5;
		// A padded end past the recording is clamped to raw.length; a start past the end would
		// make length negative and the allocation throw.
		if (endOffset >= raw.length) {
			endOffset = raw.length;
		}
		int length = endOffset - startOffset;
		byte[] afterCut = new byte[length];
		System.arraycopy(raw, startOffset, afterCut, 0, afterCut.length);
		return new WakenResult(afterCut, endOffset - startOffset,
				ivw36Result.getCmScore(), ivw36Result.getResID(),
				ivw36Result.getKeyWordID(), firsr300prend);
	}

	/**
	 * 计算偏移<br>
	 * 
	 * <p>
	 * 根据音频Result的startMS计算其对应的数组偏移。
	 * </p>
	 * 
	 * @param startMS
	 *            音频result的startMS
	 * @return startOffset,裁剪起点在数组中的偏移
	 */
	public static int computeCutOffset(int startMS) {
		// Gives the same offset that cutWakenResult starts from, e.g. startMS 1000 gives 22400 and
		// startMS 200 gives 0.
		int winBeg = startMS - 300;
		if (winBeg <= 0) {
			winBeg = 0;
		}
		int startOffset = winBeg << 5;
		return startOffset;
	}
}
