/*
 * Builds the three bottom-row containers of the locker main view and the unlock zone that sits
 * inside the center one. Each method reads the main view through the weak reference kept by
 * BaseViewBuilder and does nothing once that reference has been cleared. Every container is given
 * a name through setViewName. Each is then placed by RelativeLayout rules that point at sibling
 * ids looked up by name, so the bar and top-row views it anchors to are expected in the same
 * parent. addUnlockZone looks up the BottomCenter container, so addBottomCenter has to run before
 * it.
 */
package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;

import com.iflytek.iflylocker.business.lockercomp.view.LockerMainView;
import com.iflytek.iflylocker.business.lockercomp.view.UnlockZone;

public class BottomViewHelper extends BaseViewBuilder {

	public BottomViewHelper(LockerMainView mainView) {
		super(mainView);
	}

	/**
	 * Left column of the bottom row: it is placed below TopLeft and above BottomBar, and its
	 * bottom is also aligned to the parent's bottom.
	 */
	public void addBottomLeft() {
		LockerMainView mainView = viewRef.get();
		if (mainView != null) {
			Context context = mainView.getContext();
			RelativeLayout bottomLeft = createRelativeLayout(context);
			setViewName(bottomLeft, "LockerViewNameManager.BottomLeft");
			
			int bottombarLayoutId = getViewId("LockerViewNameManager.BottomBar");
			int topLeftId = getViewId("LockerViewNameManager.TopLeft");
			
			RelativeLayout.LayoutParams params = createLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.BELOW, topLeftId);
			params.addRule(RelativeLayout.ABOVE, bottombarLayoutId);
			
			mainView.addView(bottomLeft, params);
		}
	}

	/**
	 * The center column takes the full width and height left between TopCenter and BottomBar.
	 */
	public void addBottomCenter() {
		LockerMainView mainView = viewRef.get();
		if (mainView != null) {
			Context context = mainView.getContext();
			RelativeLayout bottomCenter = createRelativeLayout(context);
			setViewName(bottomCenter, "LockerViewNameManager.BottomCenter");
			
			int bottombarLayoutId = getViewId("LockerViewNameManager.BottomBar");
			int bottomLeftviewId = getViewId("LockerViewNameManager.BottomLeft");
			int topcenterid = getViewId("LockerViewNameManager.TopCenter");
			
			RelativeLayout.LayoutParams params = createLayoutParams();
			params.width = RelativeLayout.LayoutParams.FILL_PARENT;
			params.height = RelativeLayout.LayoutParams.FILL_PARENT;
			params.addRule(RelativeLayout.ABOVE, bottombarLayoutId);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.BELOW, topcenterid);
			
			// Aligning its bottom with BottomLeft's bottom makes the center and left columns end
			// on the same line.
			params.addRule(RelativeLayout.ALIGN_BOTTOM, bottomLeftviewId);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mainView.addView(bottomCenter, params);
		}
	}

	/**
	 * Mirrors addBottomLeft on the right side: it is anchored below TopRight and pushed to the
	 * parent's right edge.
	 */
	public void addBottomRight() {
		LockerMainView mainView = viewRef.get();
		if (mainView != null) {
			Context context = mainView.getContext();
			RelativeLayout bottomRight = createRelativeLayout(context);
			setViewName(bottomRight, "LockerViewNameManager.BottomRight");
			
			int bottombarLayoutId = getViewId("LockerViewNameManager.BottomBar");
			int topRightviewId = getViewId("LockerViewNameManager.TopRight");
			
			RelativeLayout.LayoutParams params = createLayoutParams();
			params.addRule(RelativeLayout.ABOVE, bottombarLayoutId);
			params.addRule(RelativeLayout.BELOW, topRightviewId);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			mainView.addView(bottomRight, params);
		}
	}

	/**
	 * Adds a square UnlockZone whose side is the screen's short side, so a 1080x1920 screen gives
	 * 1080 by 1080. It is pinned to the bottom of the BottomCenter container.
	 */
	public void addUnlockZone() {
		LockerMainView mainView = viewRef.get();
		if (mainView != null) {
			Context context = mainView.getContext();
			UnlockZone unlockZone = new UnlockZone(context);
			setViewName(unlockZone, "LockerViewNameManager.UnlockZone");
			
			RelativeLayout.LayoutParams params = createLayoutParams();
			params.width = LockerHelper2.getScreenShortSide();
			params.height = params.width;
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			// The container is found by id, so it must already have been added by addBottomCenter.
			RelativeLayout parent = (RelativeLayout) mainView
					.findViewById(getViewId("LockerViewNameManager.BottomCenter"));
			parent.addView(unlockZone, params);
		}
	}
}
