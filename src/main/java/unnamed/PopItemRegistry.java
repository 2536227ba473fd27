/*
 * Static registry mapping a key string to an ordered list of pop-up steps, filled once when the
 * class loads. A helper estimates the pixel height needed to show such a list: the heights of the
 * decoded step images plus fixed text and margin heights.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.iflytek.iflylocker.business.inittialsetting.data.PopItem;
import com.iflytek.lockscreen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PopItemRegistry {
    /**
     * Shared by every caller; filled by the static block below and written again whenever
     * initPopLists is called.
     */
    private static HashMap<String, List<PopItem>> popMap;
    
    static{
        popMap = new HashMap<String,List<PopItem>>();
        initPopLists();
    }
    
    public static List<PopItem> getPopList(String keyName){
        // Null or empty keys and unknown keys both yield null.
        return TextUtils.isEmpty(keyName) ? null : popMap.get(keyName);
    }
    
    /**
     * Registers one three-step list under a single key; calling it again replaces that entry with
     * a new list.
     */
    public static void initPopLists(){
        List<PopItem> popList = new ArrayList<PopItem>();
        PopItem pop1 = new PopItem(1, R.string.pop_xiaomi_directstart_step_1, R.drawable.guide_pop_xiaomi_directstart_1);
        PopItem pop2 = new PopItem(2, R.string.pop_xiaomi_directstart_step_2, R.drawable.guide_pop_xiaomi_directstart_2);
        PopItem pop3 = new PopItem(3, R.string.pop_xiaomi_directstart_step_3, R.drawable.guide_pop_xiaomi_directstart_3);
        popList.add(pop1);
        popList.add(pop2);
        popList.add(pop3);
        popMap.put("com.miui.securitycenter_\u8bbe\u4e3a\u5f00\u673a\u81ea\u542f\u52a8", popList);
        
    }
    
    /**
     * 计算弹层总高度：各步骤图片高度加上文字和边距的高度
     */
    public static int calcPopHeight(Context context, List<PopItem> popList) {
        int totalHeight = 0;
        // An empty or null list gives 0, with no text or margin heights added.
        if ((popList == null) || (popList.size() == 0)){
            return totalHeight;
        }
            
        for (int i=0; i<popList.size(); i++) {
            Bitmap bm = null;
            int bmHeight = 0;
            
            int drawableID = popList.get(i).getImgRes();
            // A negative resource id means the step image is decoded from its file path rather
            // than from a drawable.
            if (drawableID < 0) {
                BitmapFactory.Options	options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                
                int intargetDensity = PopImageUtil.getDeviceDensity();
                // When the device density is positive, the file is treated as 320-density and
                // scaled to it, so a 200 px tall image on a 480-density device decodes 300 px
                // tall. Otherwise it decodes unscaled.
                if (intargetDensity > 0) {
                    options.inDensity = 320;
                    options.inTargetDensity = intargetDensity;
                }
                
                String filePath = popList.get(i).getStepImgFilePath();
                bm = BitmapFactory.decodeFile(filePath, options);
                // An image that fails to decode adds 0 to the total.
                if (bm != null) {
                    bmHeight = bm.getHeight();
                }
            } else {
                bm = BitmapFactory.decodeResource(context.getResources(), drawableID);
                if (bm != null) {
                    bmHeight = bm.getHeight();
                }
            }
            
            totalHeight += bmHeight;
        }
        
        int textHeight = 55;
        if ((popList.size()==1) && LockerHelper2.isMiuiVersionKnown()){
            textHeight = 80;
        }
        
        // Example: three steps whose images are 200, 180 and 220 px tall give 600 px, plus 3 ×
        // dpToPx(55), plus dpToPx(40), dpToPx(20) and dpToPx(10).
        totalHeight += LockerHelper2.dpToPx(textHeight)
                *popList.size() + LockerHelper2.dpToPx(40f)
                + LockerHelper2.dpToPx(20f)
                + LockerHelper2.dpToPx(10f);
        return totalHeight;
    }
}
