/*
 * Mutable description of one downloadable command word: name, text, success and failure prompts,
 * resource version, order, size, threshold, ranking data and download status.
 * OnlineIvpCodeRegistry keys these by name. previousStatus is fixed at creation, and no method
 * assigns it, so getPreviousStatus always returns NeedsDownload while status can be moved to any
 * value by setStatus.
 */
package unnamed;

public class OnlineIvpCode {

	/**
	 * 当前要加载的命令词对象不存在的状态
	 */
	public static String NO_SUCH_ATTRIBUTE = "noSuchAttribute";

	/**
	 * 下载状态的枚举类型
	 */
	public enum DownloadStatus {
		/**
		 * Lists the states a command word's download can be in.
		 */
		NeedsDownload, AlreadyDownload, NeedsUpdate, Downloading, Bogus;
	}

	private String name; // 名字
	private String mandarine; // 中文
	/**
	 * 成功提示文字
	 */
	private String responseSuc;
	/**
	 * 失败提示文字
	 */
	private String responseFail;

	private int hmmVersion; // 声纹资源版本
	private int order; // 顺序
	/**
	 * Stored as an int, so sizes above Integer.MAX_VALUE cannot be held.
	 */
	private int size; // 命令词总大小
	private double threshold; // 识别门限
	/**
	 * hot, rank and duration have setters only and are read back just by toString.
	 */
	private int hot; // 下载排行类别
	private int rank; // 下载排行
	private String duration; // 总时长

	private DownloadStatus status = DownloadStatus.NeedsDownload; // 下载状态
	/**
	 * Field initializers run in order, so this takes status's initial value, NeedsDownload.
	 */
	private DownloadStatus previousStatus = status;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMandarine() {
		return mandarine;
	}

	public void setMandarine(String mMandarine) {
		this.mandarine = mMandarine;
	}

	public int getHmmVersion() {
		return hmmVersion;
	}

	public void setHmmVersion(int mHmmVersion) {
		this.hmmVersion = mHmmVersion;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int mOrder) {
		this.order = mOrder;
	}

	public double getThreshold() {
		return threshold;
	}

	public void setThreshold(double mThreshold) {
		this.threshold = mThreshold;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public DownloadStatus getStatus() {
		return status;
	}

	public void setStatus(DownloadStatus status) {
		this.status = status;
	}

	public String getResponseSuc() {
		return responseSuc;
	}

	public void setResponseSuc(String responseSuc) {
		this.responseSuc = responseSuc;
	}

	public String getResponseFail() {
		return responseFail;
	}

	public void setResponseFail(String responseFail) {
		this.responseFail = responseFail;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	// 创建时的下载状态
	public DownloadStatus getPreviousStatus() {
		return previousStatus;
	}

	@Override
	public String toString() {
		return "OnlineIVPCode [name=" + name + ", mandarine=" + mandarine + ", responseSuc=" + responseSuc + ", responseFail=" + responseFail + ", hmmVersion=" + hmmVersion + ", order=" + order + ", size=" + size + ", threshold=" + threshold + ", hot=" + hot + ", rank=" + rank + ", duration=" + duration + ", status=" + status + "]";
	}

}
