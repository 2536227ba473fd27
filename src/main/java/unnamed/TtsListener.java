/*
 * Playback callbacks: start, a progress value, stop and an error code.
 */
package unnamed;

public interface TtsListener {
    public void onStart();

    public void onProgress(int progress);

    public void onStop();

    public void onError(int errorCode);
}
