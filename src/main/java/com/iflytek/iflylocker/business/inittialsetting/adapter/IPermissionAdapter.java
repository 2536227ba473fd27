package com.iflytek.iflylocker.business.inittialsetting.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 
 * the adapter interface for the permission data source 
 *
 */
public interface IPermissionAdapter<T> {
	public int getCount();
	public T getItem(int position);
	/**
	 * Implementations here return null for a position with no item, so callers must check.
	 */
	public View getView(int position, View convertView, ViewGroup parent);
}
