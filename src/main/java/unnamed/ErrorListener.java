package unnamed;

/**
 * Callbacks of the pattern register view: cancelled, or a pattern was confirmed (carries the
 * pattern as a string).
 */
public interface ErrorListener {
	public void onPatternRegisterCancel();
	public void onPatternRegistered(String code);
}
