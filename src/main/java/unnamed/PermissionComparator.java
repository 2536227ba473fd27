/*
 * Orders PermissionEntry objects ascending by their app's priority. As a raw Comparator it casts
 * both arguments, so other types throw ClassCastException. Integer.compare avoids subtraction
 * overflow.
 */
package unnamed;

import java.util.Comparator;

public class PermissionComparator implements Comparator {
    @Override
    public int compare(Object source, Object target) {
        PermissionEntry sourcePermission = (PermissionEntry)source;
        PermissionEntry targetPermission = (PermissionEntry)target;
        return compareByPriority(sourcePermission, targetPermission);
    }
    
    public int compareByPriority(PermissionEntry sourcePermission, PermissionEntry targetPermission){
        return Integer.compare(sourcePermission.getPermissionApp().getAppPriority(),
                targetPermission.getPermissionApp().getAppPriority());
    }
}
