/*
 * Process-wide helper that sends broadcast intents through the application context: a bare action,
 * an action with one boolean extra, or an intent the caller built.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class BroadcastSender {
	private Context context;
	private static BroadcastSender instance = null;

	private BroadcastSender(Context context) {
		this.context = context;
	}

	/**
	 * Creates the single instance on the first call and ignores the context argument on later
	 * calls; it keeps the application context, so no activity is held.
	 */
	public synchronized static BroadcastSender getInstance(Context context) {
		if (instance == null) {
			instance = new BroadcastSender(context.getApplicationContext());
		}
		return instance;
	}

	public void sendAction(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		this.context.sendBroadcast(intent);
	}

	public void sendActionWithExtra(String action, String key, boolean cont) {
		Intent intent = new Intent();
		// A null key still sends the action, but without the boolean extra.
		if (key != null) {
			intent.setAction(action);
			intent.putExtra(key, cont);
			this.context.sendBroadcast(intent);
		} else {
			ViaFlyLog.debug("BroadCastSender", "broadcast key is null");
			intent.setAction(action);
			this.context.sendBroadcast(intent);
		}

	  
	}
	
	public void sendIntent(Intent intent) {
		// A null intent is dropped without any log.
		if(intent == null) return;
		this.context.sendBroadcast(intent);
	  
	}

}
