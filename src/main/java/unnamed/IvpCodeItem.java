/*
 * Holds one online passphrase entry: its text, pinyin, size, download status and download
 * progress. Status and progress are mutable so the list adapter can update them. The status given
 * at construction is kept separately so restoreStatus can return to it.
 */
package unnamed;

/**
 * 在线口令列表项
 * 
 */
public class IvpCodeItem
{
    /** 口令名称   */
    private String password;
    /** 口令答案 */
    private String answer;
    /** 口令文件大小 */
    private int size;
    /** 下载状态*/
    private OnlineIvpCode.DownloadStatus status;
    /** 口令拼音 */
    private String pinyin;
    /** 口令下载状态备份，用于恢复状态 */
    private OnlineIvpCode.DownloadStatus originalStatus;
    /** 声纹口令下载进度 */
    private int progress;
    public IvpCodeItem(String passwordString,
			String ansCorrectString, int downloadSize,
			String passwordPinyin,
			OnlineIvpCode.DownloadStatus status)
    {
        super();
        password = passwordString;
        answer = ansCorrectString;
        this.size = downloadSize;
        pinyin = passwordPinyin;
        this.status = status;
        // Snapshot of the starting status; later setStatus calls do not touch it, so restoreStatus
        // always returns to this value.
        originalStatus = status;
    }
    /**
     * Progress is used as a percentage: the adapter scales it by the button width and treats 100
     * as finished.
     */
    public int getProgress()
    {
        return progress;
    }
    public void setProgress(int progress)
    {
        this.progress = progress;
    }
    public String getPinyin()
    {
        return pinyin;
    }
    public int getSize()
    {
        return size;
    }
    
    public String getPassword()
    {
        return password;
    }

    public OnlineIvpCode.DownloadStatus getStatus()
    {
        return status;
    }   
    public void setStatus(OnlineIvpCode.DownloadStatus status)
    {
        this.status = status;
    }
    
    public void resetProgress()
    {
        this.progress = 0;
    }
    
    /** 恢复口令的初始下载状态 */
    public void restoreStatus()
    {
        this.status = originalStatus;
    }
   
}
