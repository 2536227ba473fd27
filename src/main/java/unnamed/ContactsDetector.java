/*
 * Hands the callback to the ContactManager singleton, then initializes the recognizer engine, both
 * using the application context.
 */
package unnamed;

import android.content.Context;

public class ContactsDetector implements Detector {
	
	@Override
	public void start(Context context, ContactCallback callBack) {
	    ContactManager.getInstance(context.getApplicationContext()).setCallback(callBack);
	    RecognizeEngineProxy.getInstance().initAitalkEngine(context.getApplicationContext());
	}
}
