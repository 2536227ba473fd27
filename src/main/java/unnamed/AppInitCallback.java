package unnamed;

/**
 * Callback for work done when the app starts: on a normal start (onInit*) or on the first start
 * after installing over an older version, whose version id is fromId (onCoverInstall*). The
 * InMain methods run on the main thread, the InThread ones on a worker thread.
 */
public interface AppInitCallback {

    void onInitInThread();

    void onInitInMain();

    void onCoverInstallInMain(int fromId);

    void onCoverInstallInThread(int fromId);
}
