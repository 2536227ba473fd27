package unnamed;

/**
 * One file for the download queue: what it is (its name, e.g. "THEMECODE_CONFIG"), where it comes
 * from, the folder and file name it is saved as, and who hears about its progress.
 */
public class DownloadItem {

    private final String name;
    private final String url;
    private final String saveDir;
    private final String fileName;
    private DownloadListener listener;

    public DownloadItem(String name, String url, String saveDir, String fileName) {
        this.name = name;
        this.url = url;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public String getFileName() {
        return fileName;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }
}
