package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A log helper for operations that record a start time via
 * {@link #markStart(long)}
 * 
 */
public abstract class TimedOpLogHelper extends AbstractOpLogHelper {

    private long startTime;

    /**
     * Insertion order is kept. getParams returns this live map, so callers fill it in place.
     */
    private Map<String, String> params = new LinkedHashMap<String, String>();

    public TimedOpLogHelper(Context context) {
        super(context);
    }

    /**
     * 标记开始时间
     *
     * @param startTime start time of the operation
     */
    public void markStart(long startTime) {
        // This goes through setStartTime so a subclass overriding it sees every start mark.
        setStartTime(startTime);
    }

    /**
     * Sets the start time of the operation
     *
     * @param startTime start time of the operation
     */
    protected void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * 记录本次操作
     *
     * @return whether the record was written
     */
    public abstract boolean record();

    /**
     * 记录下载结果
     *
     * @param success whether the download succeeded
     */
    public abstract void appendDownloadLog(boolean success);
}
