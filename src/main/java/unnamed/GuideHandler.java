/*
 * Contract for one guide step: start it, report through callback.
 */
package unnamed;

public interface GuideHandler {
    void start(GuideCallback callback, boolean miuiV5, boolean miuiV6);
}
