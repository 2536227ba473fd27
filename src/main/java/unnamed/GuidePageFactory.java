/*
 * Maps a GuideType to its page and to its page indicator; from either method, an unmatched or null
 * type yields null.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;

import com.iflytek.iflylocker.business.userguide.view.UserGuideIndicator;
import com.iflytek.lockscreen.R;

/**
 * 工厂类
 * 根据type的不同创建不同的页面
 *
 */
public class GuidePageFactory {

    public enum GuideType {
        SETTING_UG,
        USAGEINFO_UG
    }
    
    /**
     * Constructing the page also adds its view to parent, through the BasePage constructor.
     */
    public static BasePage createPage(ViewGroup parent, GuideType type) {
    	if (type == GuideType.SETTING_UG) {
    		return new SettingGuidePage(parent);
    	}else if (type == GuideType.USAGEINFO_UG) {
    		return new UsageInfoPage(parent);
    	}
    	return null;
    }
    
    public static UserGuideIndicator createIndicator(Context context,GuideType type){
    	if(type == GuideType.SETTING_UG){
    		return new UserGuideIndicator(context,3);
    	}else if(type == GuideType.USAGEINFO_UG){
    		// USAGEINFO_UG passes 4, the same count as the screens UsageInfoRegistry registers.
    		return new UserGuideIndicator(context,4,R.drawable.usageinfo_normal_circle,R.drawable.usageinfo_select_circle,7,7,15);
    	}
    	return null;
    }
}
