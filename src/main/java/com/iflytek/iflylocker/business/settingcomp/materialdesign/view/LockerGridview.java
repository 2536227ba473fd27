/*
 * A GridView whose items come from an XML resource. setXmlId stores the id and at once parses it
 * with ItemParser into ListItems, wraps them in a ListItemAdapter and installs that adapter.
 * getItems and refreshAdapter work on that state, so setXmlId has to run before either of them.
 */
package com.iflytek.iflylocker.business.settingcomp.materialdesign.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.List;

import unnamed.ItemParser;
import unnamed.ListItem;
import unnamed.ListItemAdapter;

public class LockerGridview extends GridView{
	private BaseAdapter adapter;
	private List<ListItem> items;
	/**
	 * -1 means no resource has been set; loadItems throws while it keeps that value.
	 */
	private int xmlResId = -1;
	private Context context;
 
	public LockerGridview(Context context) {
		super(context);
		this.context = context;
		
	}
	
	public LockerGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	public void setXmlId(int xmlResId) {
		this.xmlResId = xmlResId;
		loadItems();
	}
	
	private void loadItems() {
		if (this.xmlResId == -1) {
			throw new RuntimeException("You must call LockerGridview::setXmlId() first");
		}
		
		items = ItemParser.parse(this.xmlResId, context);
		adapter = new ListItemAdapter(items, context);
		this.setAdapter(adapter);
	}
	
	public void refreshAdapter() {
		// Redraws from the same items list, so changes made to the ListItems returned by getItems
		// show up after this call.
		adapter.notifyDataSetChanged();
	}
	
    public List<ListItem> getItems() {
        return this.items;
    }
}
