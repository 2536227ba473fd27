/*
 * Two static lookups for download code: one builds a handler service name from a package name, the
 * other maps a numeric download error code to a string resource id.
 */
package unnamed;

import com.iflytek.lockscreen.R;

public class DownloadHelper2 {

	/**
	 * Appends a fixed suffix, so package "a.b" gives "a.b.download.handler_service".
	 */
	public static String getHandlerServiceName(String packageName) {
		return packageName + ".download.handler_service";
	}
	
	public static int getErrorStringRes(int code) {
        // Any code not listed, including a negative one, falls through to this unknown-error
        // string.
        int id = R.string.http_error_unknown;
        switch(code) {
            case 0:
                id = R.string.http_error_ok;
                break;
            case 801701:
                id = R.string.http_error_bad_request;
                break;
                
            case 801812:
            	id = R.string.http_error_file_not_found;
            	break;
            case 801814:
            	id = R.string.http_error_file_read_exception;
            	break;
            case 801815:
            	id = R.string.http_error_file_write_exception;
            	break;
            case 801813:
            	id = R.string.http_error_file_is_empty;
            	break;
            case 801816:
            	id = R.string.http_error_file_create_failed;
            	break;
            case 801801:
            	id = R.string.http_error_sd_not_ready;
            	break;
            default:
                break;
        }
        return id;
	}
  
}
