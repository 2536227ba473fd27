package unnamed;

/**
 * Success callbacks of the digit code view: a new code was set (carries the code) or the entered
 * code was verified.
 */
public interface ResultListener {
	public void onCodeVerified();
	public void onCodeRegistered(String code);
}
