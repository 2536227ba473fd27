/*
 * Serves a fixed list of PopItem guide steps as PopItemView rows, one per step; the list is
 * supplied once and not changed here. Positions outside the list give null from both getItem and
 * getView.
 */
package com.iflytek.iflylocker.business.inittialsetting.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.iflylocker.business.inittialsetting.data.PopItem;
import com.iflytek.iflylocker.business.inittialsetting.view.PopItemView;

import java.util.List;

/**
 * 
 * the adapter to handle the List<PopItem> and then show the image pop view
 * 
 */
public class PopAdapter implements IPermissionAdapter<PopItem> {

	private Context mContext;
	private List<PopItem> popList;

	public PopAdapter(List<PopItem> popList, Context context) {
		if (popList == null) {
			throw new IllegalArgumentException("popList null");
		}
		mContext = context;
		this.popList = popList;
	}

	@Override
	public int getCount() {
		return popList.size();
	}

	@Override
	public PopItem getItem(int position) {
		return isLegalIndex(position) ? popList.get(position) : null;
	}

	private boolean isLegalIndex(int pos) {
		// True only for 0 through size minus 1; for a three-step list, both -1 and 3 are rejected.
		return (pos >= popList.size()) ? false : (pos >= 0 ? true : false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (isLegalIndex(position)) {
			PopItemView view = new PopItemView(mContext);
			PopItem popItem = popList.get(position);
			int order = popItem.getOrder();
			// With a single step, the view is given order 0 whatever order the step stores.
			if (getCount() == 1) {
				order = 0;
			}
			view.setOrder(order);
			// A non-null step string marks a PopItem built from a string and a file path;
			// otherwise the resource-id fields are used.
			if (popItem.getStepStr() != null) {
				view.setContent(popItem.getStepStr());
				view.setPopImage(popItem.getStepImgFilePath());
			} else {
				view.setContent(popItem.getStepStrRes());
				view.setPopImage(popItem.getImgRes());
			}
			return view;
		}
		return null;
	}

}
