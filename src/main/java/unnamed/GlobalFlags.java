/*
 * Two process-wide flags, both false at start and volatile so that a write in one thread is seen
 * by others.
 */
package unnamed;

public final class GlobalFlags {
	
	public static volatile boolean enabled = false;

	public static volatile boolean paused = false;
	
}
