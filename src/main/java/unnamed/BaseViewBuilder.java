/*
 * Shared helpers for builders that add views to a LockerMainView. The view is held through a weak
 * reference, so a builder does not keep it reachable. Views are named by strings that ViewIds
 * turns into ids, so a view must be looked up with the same name it was given.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.iflytek.iflylocker.business.lockercomp.view.LockerMainView;

import java.lang.ref.WeakReference;

public class BaseViewBuilder {
    protected WeakReference<LockerMainView> viewRef;
    
    public BaseViewBuilder(LockerMainView view){
        viewRef = new WeakReference<LockerMainView>(view);
    }
    
    protected LayoutParams createLayoutParams(){
        // Zero width and height; callers add a size or rules afterwards.
        return new LayoutParams(0,0);
    }
    
    protected void setViewName(View v, String name){
        v.setId(ViewIds.toViewId(name));
    }
    
    protected int getViewId(String name){
        return ViewIds.toViewId(name);
    }
    
    protected RelativeLayout createRelativeLayout(Context context){
        return new RelativeLayout(context);
    }
}
