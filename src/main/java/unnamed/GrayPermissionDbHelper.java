/*
 * Opens gray_permission.db at schema version 4 through the ORM helper, registering the permission
 * and gray-control entity classes.
 */
package unnamed;

import android.content.Context;

import com.iflytek.blc.orm.util.BaseDBHelper;

public class GrayPermissionDbHelper extends BaseDBHelper {

	private final static String DB_NAME = "gray_permission.db";
	private final static int DB_VERSION = 4;
	
	private final static Class<?>[] entityClasses = {PermissionInfo2.class, GrayControlInfo.class};
	
	public GrayPermissionDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION, entityClasses);
	}
	
}
