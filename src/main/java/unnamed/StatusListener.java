package unnamed;

/**
 * Callbacks for settings, more unlock ways and failed verification.
 */
public interface StatusListener {
	public void onSettings();
	public void onMoreUnlockWays();
	public void onVerifyFailed();
}
