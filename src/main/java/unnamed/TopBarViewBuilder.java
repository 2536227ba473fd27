/*
 * Builds the top-area containers of a LockerMainView and places a TimeZone view in the center one.
 * Left, center and right RelativeLayouts sit below the view named TopBar, with center and right
 * aligned to the top of the left one. addTimeZoneView finds the center container by its id, so
 * addTopCenterView must run first. Each method returns without effect once the main view has been
 * reclaimed.
 */
package unnamed;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.iflytek.iflylocker.business.lockercomp.view.LockerMainView;
import com.iflytek.iflylocker.business.lockercomp.view.TimeZone;

public class TopBarViewBuilder extends BaseViewBuilder{
    
    public TopBarViewBuilder(LockerMainView mainView){
        super(mainView);
    }
    
    public void addTimeZoneView(){
        LockerMainView mainView = viewRef.get();
        if(mainView == null){
            return;
        }
        
        Context context = mainView.getContext();
        
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        TimeZone timeZone = new TimeZone(context);
        // Pushes the clock content 40 dp below the container's top edge.
        timeZone.setPadding(0, LockerHelper2.dpToPx(40f), 0, 0);
        setViewName(timeZone, "LockerViewNameManager.TimeZoneView");
        // Found through the same name string that addTopCenterView assigned, which ViewIds maps to
        // the same id.
        RelativeLayout topCenter = (RelativeLayout)mainView
                .findViewById(getViewId("LockerViewNameManager.TopCenter"));
        topCenter.addView(timeZone, layoutParams);
    }
    
    public void addTopLeftView(){
        LockerMainView mainView = viewRef.get();
        if(mainView == null){
            return;
        }
        
        Context context = mainView.getContext();
        
        // Keeps the 0x0 size from createLayoutParams; its top edge is what the center and right
        // containers align to.
        RelativeLayout topLeft = new RelativeLayout(context);
        setViewName(topLeft, "LockerViewNameManager.TopLeft");
        int topBarID = getViewId("LockerViewNameManager.TopBar");
        
        LayoutParams layoutParams = createLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, topBarID);
        mainView.addView(topLeft, layoutParams);
    }
    
    public void addTopCenterView(){
        LockerMainView mainView = viewRef.get();
        if(mainView == null){
            return;
        }
        
        Context context = mainView.getContext();
        
        RelativeLayout topCenter = new RelativeLayout(context);
        setViewName(topCenter, "LockerViewNameManager.TopCenter");
        int topBarID = getViewId("LockerViewNameManager.TopBar");
        int topLeft = getViewId("LockerViewNameManager.TopLeft");
        
        LayoutParams layoutParams = createLayoutParams();
        // Unlike the left and right containers, this one replaces the 0x0 size with full width and
        // content height.
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.addRule(RelativeLayout.BELOW, topBarID);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, topLeft);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mainView.addView(topCenter, layoutParams);
    }
    
    public void addTopRightView(){
        LockerMainView mainView = viewRef.get();
        if(mainView == null){
            return;
        }
        
        Context context = mainView.getContext();
        
        RelativeLayout topRight = new RelativeLayout(context);
        setViewName(topRight, "LockerViewNameManager.TopRight");
        int topBarID = getViewId("LockerViewNameManager.TopBar");
        int topLeft = getViewId("LockerViewNameManager.TopLeft");
        
        LayoutParams layoutParams = createLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, topBarID);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, topLeft);
        // Also 0x0 in size, pinned to the parent's right edge.
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mainView.addView(topRight, layoutParams);
    }
}
