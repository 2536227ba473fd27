package unnamed;

/**
 * Success callbacks; one overload also carries a code string.
 */
public interface ResultListener {
	public void onSuccess();
	public void onSuccess(String code);
}
