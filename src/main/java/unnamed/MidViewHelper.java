/*
 * Adds the middle row of the locker main view: plain RelativeLayout containers on the left and
 * right and a MidCenter view between them. Each method reads the main view from BaseViewBuilder's
 * weak reference and skips the work if the view is gone. Otherwise it names the new view and
 * places it between a top-row view above and BottomBar below, using rules on sibling ids looked up
 * by name.
 */
package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.lockercomp.view.LockerMainView;
import com.iflytek.iflylocker.business.lockercomp.view.midcenter.MidCenter;

public class MidViewHelper extends BaseViewBuilder {

	public MidViewHelper(LockerMainView mainView) {
		super(mainView);
	}

	/**
	 * The left container keeps whatever size createLayoutParams gives; only the center overrides
	 * width and height.
	 */
	public void addMidLeft() {
		LockerMainView mainView = viewRef.get();
		if (mainView != null) {
			Context context = mainView.getContext();
			RelativeLayout midLeft = createRelativeLayout(context);
			setViewName(midLeft, "LockerViewNameManager.MidLeft");
			RelativeLayout.LayoutParams params = createLayoutParams();
			
			int topleftid = getViewId("LockerViewNameManager.TopLeft");
			int bottomBarId = getViewId("LockerViewNameManager.BottomBar");
			params.addRule(RelativeLayout.BELOW, topleftid);
			params.addRule(RelativeLayout.ABOVE, bottomBarId);
			
			mainView.addView(midLeft, params);
		}
	}

	/**
	 * MidCenter fills all of the space between TopCenter and BottomBar.
	 */
	public void addMidCenter() {
		LockerMainView mainView = viewRef.get();
		if (mainView != null) {
			Context context = mainView.getContext();
			MidCenter midCenter = new MidCenter(context);
			setViewName(midCenter, "LockerViewNameManager.MidCenter");
			RelativeLayout.LayoutParams params = createLayoutParams();
			
			params.width = RelativeLayout.LayoutParams.FILL_PARENT;
			params.height = RelativeLayout.LayoutParams.FILL_PARENT;
			int topCenterViewId = getViewId("LockerViewNameManager.TopCenter");
			int bottomBarId = getViewId("LockerViewNameManager.BottomBar");
			params.addRule(RelativeLayout.BELOW, topCenterViewId);
			params.addRule(RelativeLayout.ABOVE, bottomBarId);
			
			mainView.addView(midCenter, params);
		}
	}

	/**
	 * On top of the row anchors, the right container is also centered vertically in the parent.
	 */
	public void addMidRight() {
		LockerMainView mainView = viewRef.get();
		if (mainView != null) {
			Context context = mainView.getContext();
			RelativeLayout midRight = createRelativeLayout(context);
			setViewName(midRight, "LockerViewNameManager.MidRight");
			RelativeLayout.LayoutParams params = createLayoutParams();
			
			int topRightId = getViewId("LockerViewNameManager.TopRight");
			int bottomBarId = getViewId("LockerViewNameManager.BottomBar");
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.addRule(RelativeLayout.BELOW, topRightId);
			params.addRule(RelativeLayout.ABOVE, bottomBarId);
			
			mainView.addView(midRight, params);
		}
	}
}
