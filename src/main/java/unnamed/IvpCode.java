/*
 * Mutable holder for one command entry: status, Chinese text, pinyin, threshold, three resource
 * paths, a resource version and a sequence value. IvpCodeRegistry stores these under caller-chosen
 * keys, finds them by their Chinese text and sorts them by sequence. It compares status
 * case-insensitively with "on" and "off" when building name lists.
 */
package unnamed;

public class IvpCode {

	private String status; // 状态
	private String mandarine; // 中文
	private String pinyin; // 拼音
	/**
	 * Defaults to 0.0 until set.
	 */
	private double threshold; // 门限值
	private String hmmPath; // 声纹模板路径
	private String spkModelPath; // 声纹背景音模型路径
	private String ringPath; // 提示音铃声路径
	private String hmmresVersion; // 声纹资源版本
	/**
	 * Kept as text. IvpCodeRegistry parses it as an integer when sorting and treats a null or
	 * unparsable value as 0.
	 */
	private String sequence;// 顺序

	public String getStatus() {
		return status;
	}

	public void setStatus(String mStatus) {
		this.status = mStatus;
	}

	public String getMandarine() {
		return mandarine;
	}

	public void setMandarine(String mMandarine) {
		this.mandarine = mMandarine;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String mPinyin) {
		this.pinyin = mPinyin;
	}

	public double getThreshold() {
		return threshold;
	}

	public void setThreshold(double mThreshold) {
		this.threshold = mThreshold;
	}

	public String getHmmPath() {
		return hmmPath;
	}

	public void setHmmPath(String mHmmPath) {
		this.hmmPath = mHmmPath;
	}

	public String getSpkModelPath() {
		return spkModelPath;
	}

	public void setSpkModelPath(String mSpkModelPath) {
		this.spkModelPath = mSpkModelPath;
	}

	public String getRingPath() {
		return ringPath;
	}

	public void setRingPath(String mRingPath) {
		this.ringPath = mRingPath;
	}

	public String getHmmresVersion() {
		return hmmresVersion;
	}

	public void setHmmresVersion(String mHmmres_Version) {
		this.hmmresVersion = mHmmres_Version;
	}

	public String getSequence() {
		return sequence;
	}

	public void setSequence(String mSequence) {
		this.sequence = mSequence;
	}

	@Override
	public String toString() {
		// Labels use m-prefixed field names that differ from the getters.
		return "IVPCode [mStatus=" + status + ", mMandarine=" + mandarine + ", mPinyin=" + pinyin + ", mThreshold=" + threshold + ", mHmmPath=" + hmmPath + ", mSpkModelPath=" + spkModelPath + ", mRingPath=" + ringPath + ", mHmmres_Version=" + hmmresVersion + ", mSequence=" + sequence + "]";
	}

}
