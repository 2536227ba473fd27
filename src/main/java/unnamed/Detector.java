/*
 * Common entry point that starts a permission check and reports success through the callback.
 */
package unnamed;

import android.content.Context;

public interface Detector {
	
	void start(Context context, ContactCallback callBack);
}
