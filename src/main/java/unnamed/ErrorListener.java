package unnamed;

/**
 * Retry callbacks; one overload also carries a code string.
 */
public interface ErrorListener {
	public void onRetry();
	public void onRetry(String code);
}
