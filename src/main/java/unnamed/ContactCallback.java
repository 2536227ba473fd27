package unnamed;

/**
 * Result of a permission detector (recording, contacts, or both): isSuccess is true when the
 * permission could be used.
 */
public interface ContactCallback {
    void onResult(boolean isSuccess);
}
