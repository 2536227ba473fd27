/*
 * Full-screen page hosting a SettingUserGuideView, which the base constructor builds and adds to
 * the parent; onStart, onResume and onPause forward to that view.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.userguide.view.SettingUserGuideView;

public class SettingGuidePage extends BasePage{

	private SettingUserGuideView settingGuideView;
	
	@Override
	protected ViewGroup.LayoutParams createLayoutParams() {
		return createFullLayoutParams();
	}
	protected SettingGuidePage(ViewGroup parent) {
		super(parent);
	}

	@Override
	protected View createView() {
		// Called from the BasePage constructor after context is set; because the field has no
		// initializer, the value assigned here is kept when the subclass constructor resumes.
		settingGuideView = new SettingUserGuideView(context);
		settingGuideView.hideIndicatorOnLastPage();
		return settingGuideView;
	}
	
    protected RelativeLayout.LayoutParams createFullLayoutParams() {
    	return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
	
	@Override
	public void onStart() {
		if(settingGuideView != null){
			settingGuideView.startCurrentGuide();
		}
	}
	
	@Override
	public void onResume() {
		
		if(settingGuideView != null){
			settingGuideView.cancelAnimation(); // 将动画取消
		}
	}
	
	@Override
	public void onPause() {
		if(settingGuideView != null){
			settingGuideView.dismiss();
		}
	}
	
}
