package unnamed;

/**
 * Callbacks of the backup password select view: digit, pattern or no password was chosen.
 */
public interface StatusListener {
	public void onDigitalPasswordSelected();
	public void onPatternPasswordSelected();
	public void onNoPasswordSelected();
}
