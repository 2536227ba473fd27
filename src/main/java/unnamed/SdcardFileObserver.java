/*
 * Wraps a FileObserver on one path and hands each event, after logging it, to the listener if one
 * is set; events that arrive before setListener are only logged.
 */
package unnamed;

import android.os.FileObserver;

/**
 * 文件监视器
 *
 */

public class SdcardFileObserver extends FileObserver{

    /* 文件事件的回调接口 */
    public static interface FileEventListener {
        public void onFileEvent(String path, int event);
    }

    private FileEventListener listener;

    public SdcardFileObserver(String path) {
        super(path);
    }

    public void setListener(FileEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(int event, String path) {
        ViaFlyLog.debug("SdcardFileObserver", "event : "+ event+" path : "+path);
        if (listener != null) {
            listener.onFileEvent(path, event);
        }
    }
}
