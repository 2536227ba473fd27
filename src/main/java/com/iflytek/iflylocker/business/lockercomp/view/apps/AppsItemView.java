/*
 * Shows one installed app in a lock-screen app list as a name and icon, and launches that app when
 * tapped. bind fills the label, keeps a copy of the AppItem and loads the activity's icon through
 * the PackageManager, shrinking it to a thumbnail. The view listens to its own touches: a press
 * highlights the inner container, and a release inside it starts the app through AppManager and
 * LaunchAppHelper. startApp reads the item stored by bind, so bind must run before the row can be
 * tapped.
 */
package com.iflytek.iflylocker.business.lockercomp.view.apps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.base.app.entities.AppItem;

import unnamed.LockerServiceHelper;
import unnamed.BitmapUtils;
import unnamed.ImageTools;
import unnamed.LaunchAppHelper;
import unnamed.LockerHelper2;
import unnamed.AppManager;
import unnamed.ViaFlyLog;

/**
 * app列表item信息
 */
public class AppsItemView extends RelativeLayout implements View.OnTouchListener{

    private Context context;

    private TextView nameView;

    private ImageView iconView;

    private LinearLayout container;

    private AppItem item;

    private PackageManager packageManager;

    public AppsItemView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        // The context is assigned before initViews because initViews reads it to get the
        // PackageManager that loadIcon uses.
        this.context = context;
        initViews();
    }

    public AppsItemView(Context context, AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public AppsItemView(Context context){
        super(context);
        this.context = context;
        initViews();
    }

    /**
     * Returning true for every action keeps the whole gesture routed here, so the UP or CANCEL
     * that clears the highlight set on DOWN always arrives.
     */
    public boolean onTouch(View view, MotionEvent event){
        int motionAction = event.getAction();
        ViaFlyLog.info(AppsItemView.class.getSimpleName(), "event Action : " + motionAction + " press view : " + view);

        switch(motionAction){
            case MotionEvent.ACTION_DOWN:
                container.setBackgroundResource(R.drawable.listview_item_focus_bg);
                break;
            case MotionEvent.ACTION_UP:
                container.setBackgroundResource(R.drawable.ls_transparent);
                // The app starts only if the finger is lifted inside the container, so sliding off
                // the row before release clears the highlight without launching anything.
                if(LockerHelper2.isTouchInsideView(event, container, new int[2])){
                    startApp();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                container.setBackgroundResource(R.drawable.ls_transparent);
                break;
        }

        return true;
    }

    private void startApp(){
        Context context = getContext();
        Intent appIntent = AppManager.getInstance(context).getLaunchIntent(item);

        // When AppManager returns no launch intent for the item, the error is logged and the
        // multi-apps view is hidden instead.
        if(appIntent != null){
            LaunchAppHelper.launchApp(context, appIntent, false);
        }
        else{
            ViaFlyLog.error(AppsItemView.class.getSimpleName(), "startAppIntent(), get intent = null");
            LockerServiceHelper.hideMultiAppsView(context);
        }
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.lockscreen_apps_item_view, this);

        nameView = (TextView) findViewById(R.id.ls_apps_item_name);
        iconView = (ImageView) findViewById(R.id.ls_apps_item_icon);
        container = (LinearLayout) findViewById(R.id.ls_apps_item_entity_view);
        setOnTouchListener(this);
        this.packageManager = this.context.getPackageManager();
    }


    public void bind(AppItem item, int orderNum){
        nameView.setText(item.getAppName());

        try{
            // A clone is kept rather than the caller's instance; if cloning throws, item keeps its
            // previous value, which is null before the first bind.
            this.item = (AppItem)item.clone();
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
        }

        Drawable originIcon = loadIcon(item);
        // When no icon could be loaded, the image view keeps whatever it showed before.
        if(null != originIcon){
            // The drawable is first rendered into a bitmap because createThumbnail takes a bitmap.
            Bitmap bmSrc = ImageTools.createBitmapFromDrawable(originIcon);
            Bitmap iconBitmap = BitmapUtils.createThumbnail(bmSrc, false, this.getContext());
            iconView.setImageBitmap(iconBitmap);
        }

    }

    /**
     * Looks up the icon of the exact activity named by the item's package and class; a missing
     * component or an OutOfMemoryError yields null, which bind treats as no icon.
     */
    private Drawable loadIcon(AppItem appItem){
        Drawable drawable = null;
        try{
            drawable = this.packageManager.getActivityIcon(new ComponentName(appItem.getPackageName(), appItem.getAppClassName()));
        }catch(PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }catch(OutOfMemoryError e){
            e.printStackTrace();
        }
        return drawable;
    }
}
