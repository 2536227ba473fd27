/*
 * Full-screen page hosting a LockerUsageInfoView, built and attached by the base constructor;
 * onResume and onPause call the view's pauseGuide and dismiss.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.userguide.view.LockerUsageInfoView;

public class UsageInfoPage extends BasePage {

	private LockerUsageInfoView usageInfoView;

	protected UsageInfoPage(ViewGroup parent) {
		super(parent);
	}

	@Override
	protected ViewGroup.LayoutParams createLayoutParams() {
		return new RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@Override
	protected View createView() {
        // Runs inside the BasePage constructor, where context is already set; since the field has
        // no initializer, this assignment survives.
        usageInfoView = new LockerUsageInfoView(context);
        return usageInfoView;
	}
	
	@Override
	public void onStart() {
	        if(usageInfoView != null){
	        }
	}
	
	@Override
	public void onResume() {
        if(usageInfoView != null){
        	usageInfoView.pauseGuide();
        }
	}

	@Override
	public void onPause() {
        if(usageInfoView != null){
        	usageInfoView.dismiss();
        }
	}
}
