/*
 * A row for the permission setup guide. It inflates its layout into itself and shows a step number
 * with a main and a secondary description. It can also lay a cover over the row, and the cover's
 * height is matched to the right-hand container once layout has run. setSetted moves the row one
 * way only, from not done to done: it swaps the number for an image and changes both backgrounds,
 * and no method moves it back.
 */
package com.iflytek.iflylocker.business.permissionguide.init;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import unnamed.ViaFlyLog;

public class PermissionInitContentItemView extends RelativeLayout{
    
    private RelativeLayout rightContainer;
    private TextView orderText;
    private ImageView orderImage;
    private RelativeLayout orderContainer;
    private TextView mainDes;
    private TextView subDes;
    private View cover;
    private boolean isSetted = false;
    
    public PermissionInitContentItemView(Context context) {
        super(context);
        initViews();
    }
    
    private void initViews(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.permission_init_content_item, this);
        orderText = (TextView) view.findViewById(R.id.permission_init_content_item_order_txt);
        orderImage = (ImageView) view.findViewById(R.id.permission_init_content_item_order_img);
        mainDes = (TextView) view.findViewById(R.id.permission_init_content_item_main_des);
        subDes = (TextView) view.findViewById(R.id.permission_init_content_item_sub_des);
        cover = (View) view.findViewById(R.id.permission_init_content_item_cover);
        
        // Posted so it runs after initViews returns and layout has happened. By then
        // rightContainer, which is assigned further down, is set, and getHeight() reports a real
        // size instead of 0.
        cover.post(new Runnable() {
            @Override
            public void run(){
                LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, rightContainer.getHeight());
                cover.setLayoutParams(lp);
            }
        });
        
        rightContainer = (RelativeLayout) view.findViewById(R.id.permission_init_content_item_right_container);
        orderContainer = (RelativeLayout) view.findViewById(R.id.permission_init_content_item_order_container);
    }
    
    /**
     * Concatenating with "" passes a String, because setText(int) would look the number up as a
     * string resource id.
     */
    public void setOrder(int order){
        orderText.setText("" + order);
    }
    
    public void setMainDes(String mainDesStr){
        mainDes.setText(mainDesStr);
    }
    
    public void setSubDes(String subDesStr){
        subDes.setText(subDesStr);
    }
    
    public void showCover(){
        cover.setVisibility(View.VISIBLE);
    }
    
    public void hideCover(){
        cover.setVisibility(View.GONE);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setSetted(boolean hasSetted){
        // Only a change from false to true is acted on; a call with false, or a second call with
        // true, just logs. Example: setSetted(true) called twice styles the row once and logs on
        // the second call.
        if (isSetted != hasSetted && hasSetted){
            isSetted = true;
            int sdkVersion = Build.VERSION.SDK_INT;
            // setBackground exists from API 16 (Jelly Bean), so older devices use the deprecated
            // setBackgroundDrawable with the same drawable.
            if (sdkVersion >= 16){
                orderContainer.setBackground(getResources().getDrawable(R.drawable.permission_init_item_order_txt_setted_bg));
            } else {
                orderContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.permission_init_item_order_txt_setted_bg));
            }
            orderText.setVisibility(View.GONE);
            orderImage.setVisibility(View.VISIBLE);
            if (sdkVersion >= 16){
                rightContainer.setBackground(getResources().getDrawable(R.drawable.permission_init_item_right_container_setted_bg));;
            } else {
                rightContainer.setBackgroundDrawable(getResources().getDrawable(R.drawable.permission_init_item_right_container_setted_bg));;
            }
        } else {
            ViaFlyLog.debug("PermissionInitContentItemView", "not supported now");
        }
    }
    
}
