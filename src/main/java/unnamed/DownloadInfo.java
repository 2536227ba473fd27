/*
 * A plain serializable record of one download: its id, source URL, target paths, progress counts,
 * status and error state, plus flags such as range, cover, retry count and visibility. Each field
 * has a trivial setter and getter, and no method checks or derives a value. Keeping fields
 * consistent, for example current bytes not above total bytes, is left to callers. Fields are
 * protected, so subclasses read them directly. The explicit serialVersionUID lets previously
 * serialized instances load only while it stays unchanged.
 */
package unnamed;

import java.io.Serializable;

/**
 * 下载信息类
 */
public class DownloadInfo implements Serializable {
	
	// 序列化ID
	private static final long serialVersionUID = 2535052746043793746L;

	// ID
	protected long mId;
	// 类型
	protected int mType;
	// 描述信息
	protected String mTitle;
	// 下载地址
	protected String mUrl;
	// 存储在手机上的完整路径/文件名
	protected String mFilePath;
	// 用户指定的存储路径
	protected String mSpecifiedPath;
	// HTTP响应消息头里面的Content-Type
	protected String mMimeType;
	// 状态
	protected int mStatus;
	// 总大小
	protected long mTotalBytes;
	// 已经下载的大小
	protected long mCurrentBytes;
	// 是否可见
	protected boolean mVisibility;
	// 出错状态码
	protected int mErrorCode;
	// HTTP 1.1里面文件的唯一标识符
	protected String mETag;
	// Range属性是否开启
	protected boolean mRange;
	// 是否覆盖相同文件名
	protected boolean mCover;
	// 是否数据库数据删除
	protected boolean mDeleteDB;
	// 重试次数
	protected int mRetryCnt;
	// 是否前台
	protected boolean mForeground;
	// 下载链接重定向后的URL地址
	protected String mRedirectUrl;
	// view标志位
	protected boolean mViewFlag;

	/**
	 * 默认构造方法
	 */
	public DownloadInfo() {
		
	}

	/**
	 * 构造方法
	 */
	public DownloadInfo(long id, int type, String title, 
			   String url, String filePath, String specifiedPath, String mimeType,
			   int status, int error, long totleBytes, long currentBytes, boolean visibility,
			   String etag, int retryCnt, boolean foreground, boolean isView,
			   boolean range, boolean cover, boolean deleteDB, String redirectUrl)
	{
		// Parameter order differs from field order. error follows status but is stored in
		// mErrorCode, and isView comes before range, cover and deleteDB yet is stored in
		// mViewFlag. retryCnt and foreground sit between etag and isView. Positional callers must
		// follow this signature exactly.
		mId = id;
		mType = type;
		mTitle = title;
		mUrl = url;
		mFilePath = filePath;
		mSpecifiedPath = specifiedPath;
		mMimeType = mimeType;
		mStatus = status;
		mTotalBytes = totleBytes;
		mCurrentBytes = currentBytes;
		mVisibility = visibility;
		mErrorCode = error;
		mETag = etag;
		mRange = range;
		// The cover flag decides whether a file with the same name is overwritten.
		mCover = cover;
		mDeleteDB = deleteDB;
		mRetryCnt = retryCnt;
		mForeground = foreground;
		mRedirectUrl = redirectUrl;
		mViewFlag = isView;
	}

	/**
	 * Only stores the value. Nothing clamps it to the total, so progress broadcasts send whatever
	 * was set.
	 */
	public void setCurrentBytes(long len) {
		mCurrentBytes = len;
	}

	public long getCurrentBytes() {
		return mCurrentBytes;
	}

	public void setErrorCode(int error) {
		mErrorCode = error;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	public void setETag(String eTag) {
		mETag = eTag;
	}

	public String getETag() {
		return mETag;
	}
	
	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public String getSpecifiedPath() {
		return mSpecifiedPath;
	}

	public void setSpecifiedPath(String specifiedPath) {
		mSpecifiedPath = specifiedPath;
	}

	public void setId(long id) {
		mId = id;
	}

	public long getId() {
		return mId;
	}

	public void setMimeType(String mimeType) {
		mMimeType = mimeType;
	}

	public String getMimeType() {
		return mMimeType;
	}

	public void setRange(boolean range) {
		mRange = range;
	}

	/**
	 * The range flag is broadcast only with errors, not with progress or completion.
	 */
	public boolean isRange() {
		return mRange;
	}

	public void setCover(boolean cover) {
		mCover = cover;
	}

	public boolean isCover() {
		return mCover;
	}

	public void setRetryCount(int retryCnt) {
		mRetryCnt = retryCnt;
	}

	public int getRetryCount() {
		return mRetryCnt;
	}

	public void setStatus(int status) {
		mStatus = status;
	}

	public int getStatus() {
		return mStatus;
	}

	/**
	 * There is no check for zero or negative values; a total of 0 is stored as given.
	 */
	public void setTotalBytes(long totleBytes) {
		mTotalBytes = totleBytes;
	}

	public long getTotalBytes() {
		return mTotalBytes;
	}

	public void setType(int type) {
		mType = type;
	}

	public int getType() {
		return mType;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setVisibility(boolean visibility) {
		mVisibility = visibility;
	}

	public boolean isVisibility() {
		return mVisibility;
	}
	
	public void setTitle(String title) {
		mTitle = title;
	}
	
	public String getTitle() {
		return mTitle;
	}

	public void setForeground(boolean foreground) {
		mForeground = foreground;
	}

	public boolean isForeground() {
		return mForeground;
	}

	public void setDeleteDB(boolean isDelete) {
		mDeleteDB = isDelete;
	}

	public boolean isDeleteDB() {
		return mDeleteDB;
	}

	/**
	 * This value is broadcast under the additional_info key when a download finishes.
	 */
	public String getRedirectUrl() {
		return mRedirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		mRedirectUrl = redirectUrl;
	}
	
	/**
	 * Set from the constructor's isView parameter.
	 */
	public boolean isViewFlag() {
		return mViewFlag;
	}
	
	public void setViewFlag(boolean viewFlag) {
		mViewFlag = viewFlag;
	}
}
