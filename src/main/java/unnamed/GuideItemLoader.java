package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The steps of the first-run permission screen (PermissionInitActivity), numbered 1..n in list
 * order; the last step is always closing the system lock screen. MIUI: recording and contacts,
 * floating window, self boot, close system lock (4 steps). Flyme: recording, contacts, close system
 * lock (3). Others: recording, close system lock (2).
 */
public class GuideItemLoader {

    public static List<GuideItem> load(Context context) {
        boolean isMiui = LockerHelper2.isMiuiV5() || LockerHelper2.isMiuiV6();
        List<GuideItem> items = new ArrayList<GuideItem>();
        if (isMiui) {
            items.addAll(PermissionGuideBuilder.buildRecorderGuides(context, true));
        } else {
            List<GuideItem> recorderGuides = PermissionGuideBuilder.buildRecorderGuides(context, false);
            if (LockerHelper2.isFlyme()) {
                items.addAll(recorderGuides);
            } else if (!recorderGuides.isEmpty()) {
                items.add(recorderGuides.get(0));
            }
        }
        items.addAll(PermissionGuideBuilder.buildBootGuides(context, isMiui));
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setOrder(i + 1);
        }
        return items;
    }
}
