/*
 * Trims raw wake audio to start up to 300 ms before the detected keyword and wraps it with the
 * result's score and ids, converting milliseconds to bytes by shifting left 5 (times 32).
 */
package com.iflytek.iflylocker.base.ivw;

import com.iflytek.iflylocker.base.ivw.common.engine.IVW36;

public final class CutTools
{
	private static final int HEADER_WHITE_NOISE = 300 ;
	private static final int OFFSET = 5 ;
	private static final int CUT_DELAY = 150 ;
	
	public static final IVWManager.WakenResult cut (byte[] raw,IVW36.IVW36Result res)
	{
		int tempStartMs = res.getStartMS () ;
		tempStartMs = tempStartMs - HEADER_WHITE_NOISE  ;
		if (tempStartMs <= 0)
		{
			tempStartMs = 0 ;
		}
		// Lead-in actually kept: a start of 120 ms gives offset 0 and whiteNoise 180, while 500 ms
		// gives offset 200 and whiteNoise 300.
		int whiteNoise = 0 == tempStartMs ? HEADER_WHITE_NOISE - res.getStartMS () : HEADER_WHITE_NOISE ;
		int endMs = res.getEndMS () + CUT_DELAY;
		
		int start = tempStartMs << OFFSET ;
		int end = endMs << OFFSET ;
		int cutLength = end - start ;
		
		byte[] out = new byte[raw.length - start] ;
		System.arraycopy(raw, start, out, 0, out.length);
		IVWManager.WakenResult wakenResult = new IVWManager.WakenResult(out, cutLength,res.getCmScore(),res.getResID(),res.getKeyWordID(), 
				whiteNoise);
		return wakenResult ;
	}
}
