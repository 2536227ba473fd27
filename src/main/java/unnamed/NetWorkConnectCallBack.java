package unnamed;

/**
 * Told by UsageDownloadManager when a connectivity change finds a connected network.
 */
public interface NetWorkConnectCallBack {
    public void onNetworkConnected();
}
