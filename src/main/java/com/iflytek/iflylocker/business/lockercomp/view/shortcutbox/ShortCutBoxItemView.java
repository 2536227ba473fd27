/*
 * A drawer tab item that sets the text and image of child views it must already contain.
 */
package com.iflytek.iflylocker.business.lockercomp.view.shortcutbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

/**
 * 抽屉标签item
 *
 */
public class ShortCutBoxItemView extends RelativeLayout {

    public ShortCutBoxItemView(Context context){
        super(context);
    }
    public ShortCutBoxItemView(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }

    /**
     * 设置item的显示文字
     * @param itemText 标签文字
     */
    public void setItemText(String itemText){
        // The child is looked up on every call; without a view of this id in the layout,
        // findViewById returns null and setText throws.
        TextView itemTextView = (TextView) findViewById(R.id.shortcut_box_item_text);
        itemTextView.setText(itemText);
    }

    /**
     * 设置标签显示图片
     * @param itemImage 标签图片
     */
    public void setItemImage(Bitmap itemImage){
        ImageView itemImageView = (ImageView) findViewById(R.id.shortcut_box_item_image);
        itemImageView.setImageBitmap(itemImage);
    }
}
