/*
 * Lazy singleton: the JVM creates INSTANCE only when getInstance first loads InstanceHolder, and
 * class initialization runs once even under concurrent calls. Subclasses read the listener through
 * getListener.
 */
package unnamed;

/**
 * 单例实现
 */
public class StateManager {
	
	public interface OnStateListener {
		void onStateChanged(boolean state);
	}

	static class InstanceHolder {

		static StateManager INSTANCE = new StateManager();

	}

	private OnStateListener listener;

	public static StateManager getInstance() {
		return InstanceHolder.INSTANCE;
	}

	protected OnStateListener getListener() {
		return this.listener;
	}
}
