/*
 * Turns a permission guide's pipe-separated descriptions and picture names into pop items numbered
 * from 1, with image paths built from the app's package name and version. Any missing or
 * mismatched input yields null rather than a partial list.
 */
package unnamed;

import android.text.TextUtils;

import com.iflytek.iflylocker.business.inittialsetting.data.PopItem;

import java.util.ArrayList;
import java.util.List;

public class GuidePopItemBuilder {

    /**
     * 构建引导列表
     */
    public static List<PopItem> buildPopItems(PermissionGuide pGuide, PermissionApp pApp) {
        if(pGuide == null || pApp == null) {
            return null;
        }

        String guideDes = pGuide.getGuideDescription();
        String guidePicName = pGuide.getGuidePicName();
        if(TextUtils.isEmpty(guideDes) || TextUtils.isEmpty(guidePicName)) {
            return null;
        }

        // The pipe is escaped because split takes a regex; trailing empty segments are dropped, so
        // "a|b|" gives two parts.
        String[] guideDesArray = guideDes.split("\\|");
        String[] guidePicArray = guidePicName.split("\\|");

        if(guideDesArray == null || guideDesArray.length == 0 || guidePicArray == null || guidePicArray.length ==0) {
            return null;
        }

        // Parts are paired by index, so counts must match: "a|b" with "p1|p2" gives items 1 and 2.
        if(guideDesArray.length != guidePicArray.length) {
            return null;
        }

        List<PopItem> popItemList = new ArrayList<PopItem>();
        String pckName = pApp.getPackageName();
        String version = pApp.getPackageVersion();

        if(TextUtils.isEmpty(pckName) || TextUtils.isEmpty(version)) {
            return null;
        }
        // A comma-bearing version becomes "0" before entering the image directory name.
        if (version.contains(",")) {
            version = "0";
        }

        for(int i = 0, N = guideDesArray.length; i < N; i++) {
            String picName = guidePicArray[i];
            String desStr = guideDesArray[i];
            String picFilePath = PopImageUtil.buildPopImagePath(picName, pckName, version);
            PopItem popItem = new PopItem(i + 1, desStr, picFilePath);
            popItemList.add(popItem);
        }

        return popItemList;
    }
}
