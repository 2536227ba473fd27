/*
 * Holds one launchable app entry: its package, class, label, icon, launch intent, flags and
 * ordering data. Identity for equals and hashCode is package name plus class name, while natural
 * ordering is by sequence alone, so lookup and sorting use different fields. copy builds a new
 * instance field by field, and clone simply returns that copy.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;

public class AppInfo implements Comparable{
    public String packageName;
    public String className;
    public Bitmap icon;
    public String label;
    public boolean selected;
    public long timestamp;
    public int sequence;
    public Intent intent;
    public boolean hidden;
    public int grade;
    public String imageUrl;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return this.copy();
    }

    @Override
    public int compareTo(Object another) {
        AppInfo appInfo = (AppInfo) another;
        // The cast is unchecked, so comparing with any object that is not an AppInfo throws
        // ClassCastException.
        return this.compareBySequence(appInfo);
    }

    @Override
    public boolean equals(Object appInfo) {
        if(this == appInfo) return true;
        // The other entry's packageName and className must be non-null or this throws
        // NullPointerException; label, icon and sequence play no part in equality.
        if(appInfo instanceof AppInfo) return ((AppInfo) appInfo).packageName.equals(packageName)
                && ((AppInfo) appInfo).className.equals(className);
        return false;
    }

    @Override
    public int hashCode() {
        // Agrees with equals because it uses the same two names, so equal entries give equal sums;
        // a null name throws.
        return packageName.hashCode() + className.hashCode();
    }

    @Override
    public String toString() {
        return "packageName: " + packageName
                + " className: " + className
                + " title: " + label
                + " sequence: " + sequence;
    }



    public AppInfo copy(){
        AppInfo info = new AppInfo();
        // Fields are copied in this order, and the first null among them throws inside the try, so
        // copying stops there and later fields keep their defaults; for example a null icon leaves
        // intent null, sequence 0, selected false and timestamp 0. hidden, grade and imageUrl are
        // not copied on any path.
        try{
            info.packageName = new String(packageName);
            info.className = new String(className);
            info.label = new String(label);
            info.icon = icon.copy(icon.getConfig(), icon.isMutable());
            info.intent = new Intent(intent);
            info.sequence = sequence;
            info.selected = selected;
            info.timestamp = timestamp;
        } catch (NullPointerException ex){
        }
        return info;
    }

    public int compareBySequence(AppInfo info2){
        // A negative result puts this entry first; for example sequence 3 against 5 gives -2, so
        // the entry with 3 sorts ahead.
        return this.sequence - info2.sequence;
    }
}
