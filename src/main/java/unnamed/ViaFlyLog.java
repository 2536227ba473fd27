/*
 * Static logging helpers that add the tag prefix and forward to the matching inherited Logging
 * method, returning that method's int result. logElapsed instead calls android Log.d with the tag
 * unprefixed and appends elapsedRealtime, the milliseconds since boot. It also exposes directory
 * paths under external storage.
 */
package unnamed;

import android.os.Environment;
import android.os.SystemClock;
import android.util.Log;

import com.iflytek.yd.log.Logging;

/**
 * Wraps both ydLogging and android native logging; ydLogging tags are prefixed with "ViaFly_".
 * 
 * 
 */
public final class ViaFlyLog extends Logging {

	/**
	 * Both paths are built once, when the class loads, from the external storage directory at that
	 * time.
	 */
	public static final String VIA_FLY_DIR = Environment.getExternalStorageDirectory() + "/" + "ViaFly/";

	public static final String LOCKSCREEN_DIR = Environment.getExternalStorageDirectory() + "/" + "lockscreen/";

	/**
	 * Same string as VIA_FLY_DIR.
	 */
	public static final String BASE_DIR = VIA_FLY_DIR;

	public static int verbose(String tag, String msg) {
		return Logging.v("ViaFly_" +tag, msg);
	}

	public static int debug(String tag, String msg) {
		return Logging.d("ViaFly_" + tag, msg);
	}

	public static int debug(String tag, String msg, Throwable tr) {
		return Logging.d("ViaFly_" + tag, msg, tr);
	}

	public static int info(String tag, String msg) {
		return Logging.i("ViaFly_"+  tag, msg);
	}

	public static int info(String tag, String msg, Throwable tr) {
		return Logging.i("ViaFly_"+  tag, msg, tr);
	}

	public static int warn(String tag, String msg) {
		return Logging.w("ViaFly_"+  tag, msg);
	}

	public static int warn(String tag, String msg, Throwable tr) {
		return Logging.w("ViaFly_"+  tag, msg, tr);
	}

	public static int error(String tag, String msg) {
		return Logging.e("ViaFly_"+  tag, msg);
	}

	/**
	 * Logs the throwable with an empty message.
	 */
	public static int error(String tag, Throwable tr) {
		return Logging.e("ViaFly_"+  tag, "", tr);
	}

	public static int error(String tag, String msg, Throwable tr) {
		return Logging.e("ViaFly_"+  tag, msg, tr);
	}

	public static int logElapsed(String tag, String msg) {
		return Log.d(tag, msg + " = " + SystemClock.elapsedRealtime());
	}

	/**
	 * Returns a constant true.
	 */
	public static boolean isEnabled() {
		return true;
	}
}
