package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.lockercomp.view.LockerMainView;

/**
 * 用于装配锁屏上边条、下边条的构造器
 */
public class LockerBarViews extends BaseViewBuilder {

	public LockerBarViews(LockerMainView lockerMainView) {
		super(lockerMainView);
	}

	public void addTopBar() {
		LockerMainView lockerMainView = viewRef.get();
		if (lockerMainView != null) {
			Context context = lockerMainView.getContext();

			RelativeLayout topBar = createRelativeLayout(context);
			setViewName(topBar, "LockerViewNameManager.TopBar");

			RelativeLayout.LayoutParams topBarLayoutParams = createLayoutParams();
			topBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lockerMainView.addView(topBar, topBarLayoutParams);
		}
	}

	public void addBottomBar() {
	    LockerMainView lockerMainView = viewRef.get();
	    if (lockerMainView != null) {
	        Context context = lockerMainView.getContext();
	        
	        RelativeLayout bottomBar = createRelativeLayout(context);
	        setViewName(bottomBar, "LockerViewNameManager.BottomBar");
	        
	        RelativeLayout.LayoutParams bottomBarLayoutParams = createLayoutParams();
	        bottomBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        lockerMainView.addView(bottomBar, bottomBarLayoutParams);
	    }
	}

}
