/*
 * Places shortcut app icons on an arc around the unlock zone and passes touch points on to them.
 * The constructor fetches the app list from UsageStatsManager, drops entries without icons, sorts
 * the rest and creates one ShortCutAppView per app. Their angles are spaced evenly, and a shared
 * maximum scale and approach angle are set on ShortCutAppView. refreshViews rebuilds everything
 * only when the app list has changed. getSelectedApp relies on view index i matching list index i.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.iflytek.iflylocker.business.lockercomp.view.ShortCutAppView;
import com.iflytek.iflylocker.business.lockercomp.view.UnlockZone;
import com.iflytek.iflylocker.common.usagestats.ShortCutAppNumberHelper;
import com.iflytek.iflylocker.common.usagestats.UsageStatsManager;

import java.util.Collections;
import java.util.List;

public class ZoneHelper{
    
    private Context context;
    private ViewGroup parentView;
    /**
     * Pruned in place and sorted by initViews, so its order matches appViews.
     */
    private List<AppInfo> appsInfo;
    /**
     * Null until at least one app with an icon exists, and null again after removeViews.
     */
    private ShortCutAppView[] appViews;
    
    public ZoneHelper(Context context, ViewGroup parentView) {
        this.context = context;
        this.parentView = parentView;
        appsInfo = UsageStatsManager.getInstance(context).getHomeScreenApps(ShortCutAppNumberHelper.getShortcutAppsNumber());
        initViews();
    }
    
    private void initViews(){
        int appNum = countValidApps(appsInfo);
        ViaFlyLog.debug("ShortCutAppZoneHelper", "initViews appNum = " + appNum);
        if (appNum > 0) {
            // Uses AppInfo's natural ordering and runs after pruning, so index i of the list and
            // of appViews name the same app.
            Collections.sort(appsInfo);
            appViews = new ShortCutAppView[appNum];
            float[] angles = calcAngles(appNum);
            for (int i = 0;i < appNum;i++){
                // Angle 0 points straight up from the zone's center and positive angles move
                // right: x = centerX + r·sin(a), y = centerY − r·cos(a).
                appViews[i] = new ShortCutAppView(context, parentView, i, appsInfo.get(i).icon,
                        (UnlockZone.centerX + UnlockZone.outerRadius * (float)Math.sin(angles[i])),
                        (UnlockZone.centerY - UnlockZone.outerRadius * (float)Math.cos(angles[i])),
                        angles[i]);
            }
            // The first view's bitmap width stands for every icon when the scale is computed.
            float maxScale = calcMaxScale(angles, appViews[0].getBitmapWidth());
            ShortCutAppView.setMaxScale(maxScale);
            float apporoachAngle = calcApproachAngle(appNum);
            ShortCutAppView.setApproachAngle(apporoachAngle);
            ViaFlyLog.debug("ShortCutAppZoneHelper", "initViews maxScale = " + maxScale + " apporoachAngle = " + apporoachAngle);
        }
        
    }
    
    private int countValidApps(List<AppInfo> appsInfo){
        int validNum = 0;
        // Checks and edits the field rather than the parameter; initViews passes that same field.
        if(this.appsInfo == null){
            return validNum;
        }
        
        // entries without an icon are dropped from the list
        for(int i = 0; i < this.appsInfo.size();){
            AppInfo appInfo = this.appsInfo.get(i);
            // The index only advances when an entry is kept, because remove shifts later entries
            // down. For example, [A, B without icon, C] becomes [A, C] and returns 2.
            if(appInfo.icon == null){
                this.appsInfo.remove(appInfo);
            }else{
                validNum ++;
                i ++;
            }
        }
        return validNum;
    }
    
    private float[] calcAngles(int appNum){
        float[] angles = new float[appNum];
        // Angles spread evenly from -1.7453294 to +1.7453294 radians, each app at the middle of
        // its slice. For example, 4 apps give an interval of about 0.8727 and angles of about
        // -1.309, -0.436, 0.436 and 1.309.
        float AngleRange = 3.4906588F;
        float MinAngle = -1.7453294F;
        float angleInterval = AngleRange/appNum;
        angles[0] = MinAngle + angleInterval/2;
        for(int i = 1;i < appNum;i++){
            angles[i] = angles[i-1] + angleInterval;
        }
        return angles;
    }
    
    private float calcMaxScale(float[] angles , int originalWidth){
        double maxSin = calcMaxSin(angles);
        ViaFlyLog.debug("ShortCutAppZoneHelper", "calMaxScale originalWidth = " + originalWidth
                                   + " MaxSin = " + maxSin);
        // Derived from the zone width, center, radius, the largest sine and the icon width; the
        // result is then clamped so it stays between 1 and 1.45.
        float maxScale = (float)((UnlockZone.zoneWidth - UnlockZone.centerX
                - UnlockZone.outerRadius * maxSin + originalWidth * maxSin * 0.707)
                / (originalWidth * (0.707 * maxSin + 0.5)));
        if (maxScale < 1.f){
            maxScale = 1.f;
        }
        if (maxScale > 1.45f){
            maxScale = 1.45f;
        }
        return maxScale;
    }
    
    private double calcMaxSin(float[] angles){
        // Starts at -1, the lowest possible sine, so the first angle always replaces or equals it.
        double maxSin = -1;
        for(int i = 0;i < angles.length;i++){
            double sin = Math.sin(angles[i]);
            if (sin > maxSin){
                maxSin = sin;
            }
        }
        return maxSin;
    }
    
    private float calcApproachAngle(int appNum){
        // Half the spacing between neighbouring icons, capped at π/8. For example, 4 apps give
        // about 0.436, which is capped to about 0.393, while 5 apps give about 0.349.
        float ApproachAngle = (3.4906588F / appNum / 2);
        if (ApproachAngle > (float)Math.PI/8){
            ApproachAngle = (float)Math.PI/8;
        }
        return ApproachAngle;
    }
    
    public void refreshViews(){
        ViaFlyLog.debug("ShortCutAppZoneHelper", "refreshViews appnum = " + ShortCutAppNumberHelper.getShortcutAppsNumber());
        List<AppInfo> newAppsInfo = UsageStatsManager.getInstance(context).getHomeScreenApps(ShortCutAppNumberHelper.getShortcutAppsNumber());
        // The old views are removed before appsInfo is replaced; initViews then prunes and sorts
        // the new list in place.
        if (isAppsChanged(appsInfo, newAppsInfo)) {
            removeViews();
            appsInfo = newAppsInfo;
            initViews();
        }
    }
    
    private boolean isAppsChanged(List<AppInfo> oldAppsInfo, List<AppInfo> newAppsInfo) {
        // A null new list keeps the current views, and a null old list with a non-null new one
        // always triggers a rebuild. Otherwise the lists differ when their sizes differ or any
        // pair of elements is not equal.
        if (newAppsInfo == null) {
            return false;
        }
        if (oldAppsInfo == null) {
            return true;
        }
        if (newAppsInfo == oldAppsInfo) {
            return false;
        }
        if (oldAppsInfo.size() != newAppsInfo.size()) {
            return true;
        }
        for (int i = 0; i < oldAppsInfo.size(); i++) {
            if (!oldAppsInfo.get(i).equals(newAppsInfo.get(i))) {
                return true;
            }
        }
        return false;
    }
    
    private void removeViews(){
        if(appViews != null){
            for (ShortCutAppView appView : appViews) {
                parentView.removeView(appView);
            }
        }
        appViews = null;
    }
    
    public void onEventStart(UnlockPoint point){
    }
    
    public void onEventMove(UnlockPoint point){
        if(appViews != null){
            for (ShortCutAppView appView : appViews) {
                appView.handleActionDown(point);
            }
        }
    }
    
    public void onEventEnd(UnlockPoint point){
        if(appViews != null){
            for (ShortCutAppView appView : appViews) {
                appView.handleActionMove(point);
            }
        }
    }
    
    public void animateViews(boolean isQuickClick){
        // Quick clicks skip the handleActionUp pass.
        if(appViews != null && !isQuickClick){
            for (ShortCutAppView appView : appViews) {
                appView.handleActionUp();
            }
        }
    }
    
    public void restoreViews(){
        if(appViews != null){
            for (ShortCutAppView appView : appViews) {
                appView.reset();
            }
        }
    }
    
    public boolean hasSelectedView(){
        if (appViews != null) {
            for (ShortCutAppView appView : appViews) {
                if (appView.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public AppInfo getSelectedApp(){
        if (appViews != null) {
            for (int i = 0; i < appViews.length; i++) {
                ShortCutAppView appView = appViews[i];
                if (appView.isSelected()) {
                    // Index i into appsInfo is valid because the list was pruned and sorted before
                    // the views were built.
                    return appsInfo.get(i);
                }
            }
        }
        return null;
    }
    
}
