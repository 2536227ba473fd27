/*
 * Base for guide pages: the constructor builds the subclass's view and layout params and adds the
 * view to the parent when both are non-null; the lifecycle hooks default to no-ops.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class BasePage {

	protected Context context;
	
	private View view;
	
	protected abstract View createView();
	
	protected abstract ViewGroup.LayoutParams createLayoutParams();
	
	protected BasePage(ViewGroup parent){
		context = parent.getContext();
        // context is set first so that createView can use it; createView runs here, before the
        // subclass's own field initializers.
        view = createView();
        layoutParams = createLayoutParams();
        if (parent != null && view != null && layoutParams != null) {
        	parent.addView(view, layoutParams);
        }
	}
	
	private ViewGroup.LayoutParams layoutParams;
	
	public void onStart() {}
	
	public void onResume() {}
	
	public void onPause() {}
}
