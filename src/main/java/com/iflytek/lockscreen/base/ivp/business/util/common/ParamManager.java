/*
 * Holds voiceprint engine settings as private fields set once by a constructor and never changed
 * afterwards. No getter exists, so toString is the only code here that reads them back. The short
 * constructor delegates to the full one and fixes several fields.
 */
package com.iflytek.lockscreen.base.ivp.business.util.common;

/**
 * 声纹基础参数提取
 * （可配置）
 * 
 */
public final class ParamManager {

	private int mAudioSize;
	private int mSampleRate;
	private int mSpkCount;

	/**
	 * Thresholds are stored exactly as passed, with no range check or conversion.
	 */
	private int mFVerifySameThread;
	private int mFVerifyDifferentThread;
	private int mMinValidFrameCount;
	private int mFSNRThreshold;
	private int mFTruncThreshold;

	private int mConsistThreshold;

	private int mEChannel;
	/**
	 * May be null; the constructor accepts it and toString prints "null".
	 */
	private String mIME;

	private int mVadOpen;
	private int mFrameCountDefault;
	private int mPreSilenceWaitingTime;

	private int mSentenceCount;
	private int mModelSampleRate;

	public ParamManager(int audioSize, int sampleRate,
			int spkCount, int fVerifySameThread, int fVerifyDifferentThread, int minValidFrameCount,
			int fSNRThreshold, int fTruncThreshold, int consistThreshold,
			int eChannel, String IME, int vadOpen, int frameCountDefault,
			int preSilenceWaitingTime, int sentenceCount,
			int modelSampleRate) {

		this.mAudioSize = audioSize;
		this.mSampleRate = sampleRate;
		this.mSpkCount = spkCount;
		this.mFVerifySameThread = fVerifySameThread;
		this.mFVerifyDifferentThread = fVerifyDifferentThread;
		this.mMinValidFrameCount = minValidFrameCount;
		this.mFSNRThreshold = fSNRThreshold;
		this.mFTruncThreshold = fTruncThreshold;
		this.mConsistThreshold = consistThreshold;
		this.mEChannel = eChannel;
		this.mIME = IME;
		this.mVadOpen = vadOpen;
		this.mFrameCountDefault = frameCountDefault;
		this.mPreSilenceWaitingTime = preSilenceWaitingTime;
		this.mSentenceCount = sentenceCount;
		this.mModelSampleRate = modelSampleRate;

	}

	/**
	 * Passes through spkCount, both verify thresholds, the SNR, trunc and consist thresholds,
	 * eChannel, IME and vadOpen. The other fields are fixed: mAudioSize 50, mSampleRate 16000,
	 * mMinValidFrameCount 10, mFrameCountDefault 1000, mPreSilenceWaitingTime 5000, mSentenceCount
	 * 3 and mModelSampleRate 0. The minValidFrameCount, frameCountDefault, preSilenceWaitingTime,
	 * sentenceCount and modelSampleRate arguments therefore reach no field.
	 */
	public ParamManager(int spkCount,
			int fVerifySameThread, int fVerifyDifferentThread, int minValidFrameCount,
			int fSNRThreshold, int fTruncThreshold, int consistThreshold,
			int eChannel, String IME, int vadOpen, int frameCountDefault,
			int preSilenceWaitingTime, int sentenceCount,
			int modelSampleRate) {
		
		this(50, 16000, spkCount, fVerifySameThread,
				 fVerifyDifferentThread,
				10, fSNRThreshold, fTruncThreshold, consistThreshold,
				 eChannel, IME, vadOpen, 1 * 1000,
				5 * 1000, 3, 0);
	}

	@Override
	public String toString() {

		// Fields appear in declaration order as name=value pairs, e.g. "ParamManager
		// [mAudioSize=50, mSampleRate=16000, ...]" for the short constructor.
		StringBuilder reBuilder = new StringBuilder("ParamManager [");

		reBuilder.append("mAudioSize=");
		reBuilder.append(mAudioSize);
		reBuilder.append(", mSampleRate=");
		reBuilder.append(mSampleRate);
		reBuilder.append(", mSpkCount=");
		reBuilder.append(mSpkCount);
		reBuilder.append(", mFVerifySameThread=");
		reBuilder.append(mFVerifySameThread);
		reBuilder.append(", mFVerifyDifferentThread=");
		reBuilder.append(mFVerifyDifferentThread);
		reBuilder.append(", mMinValidFrameCount=");
		reBuilder.append(mMinValidFrameCount);
		reBuilder.append(", mFSNRThreshold=");
		reBuilder.append(mFSNRThreshold);
		reBuilder.append(", mFTruncThreshold=");
		reBuilder.append(mFTruncThreshold);

		reBuilder.append(", mConsistThreshold=");
		reBuilder.append(mConsistThreshold);

		reBuilder.append(", mEChannel=");
		reBuilder.append(mEChannel);
		reBuilder.append(", mIME=");
		reBuilder.append(mIME);
		reBuilder.append(", mVadOpen=");
		reBuilder.append(mVadOpen);

		reBuilder.append(", mFrameCountDefault=");
		reBuilder.append(mFrameCountDefault);
		reBuilder.append(", mPreSilenceWaitingTime=");
		reBuilder.append(mPreSilenceWaitingTime);

		reBuilder.append(", mSentenceCount=");
		reBuilder.append(mSentenceCount);
		reBuilder.append(", mModelSampleRate=");
		reBuilder.append(mModelSampleRate);
		reBuilder.append("]");

		return reBuilder.toString();
	}

}
