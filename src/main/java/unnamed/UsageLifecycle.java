package unnamed;

/**
 * The usage guide's play button: continue (start or resume) the spoken guide, or pause it while
 * it plays.
 */
public interface UsageLifecycle {
    public void onContinueClicked();

    public void onPersonalityClicked();
}
