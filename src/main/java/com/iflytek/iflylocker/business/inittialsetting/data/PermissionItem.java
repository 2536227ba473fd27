/*
 * Holds one setup step: its 1-based position, two lines of text, the intent that opens the target
 * screen, whether the user has clicked it, and optional pop guide steps. PermissionDataHolder
 * fills these fields, and PermissionAdapter reads them and sets the flag on click. gotoIntent and
 * popItemList may each be null.
 */
package com.iflytek.iflylocker.business.inittialsetting.data;

import android.content.Intent;

import java.util.List;

/**
 * 
 * the data bean for the permission item
 * the bean is one of the permission
 *
 */
public class PermissionItem {

	///> item的顺序
	private int order;

	///> 主要内容
	private String mainDes;

	///> 次要说明
	private String subDes;

	///> 跳转的意图
	private Intent gotoIntent;
	
	///> is setted
	private boolean isSetted = false;
	
	///> the pop item list for this permission
	private List<PopItem> popItemList;

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getMainDes() {
		return mainDes;
	}

	public void setMainDes(String mainDes) {
		this.mainDes = mainDes;
	}

	public String getSubDes() {
		return subDes;
	}

	public void setSubDes(String subDes) {
		this.subDes = subDes;
	}

	public Intent getGotoIntent() {
		return gotoIntent;
	}

	public void setGotoIntent(Intent gotoIntent) {
		this.gotoIntent = gotoIntent;
	}

	public boolean isSetted() {
		return isSetted;
	}

	public void setSetted(boolean isSetted) {
		this.isSetted = isSetted;
	}

	public List<PopItem> getPopItemList() {
		return popItemList;
	}

	public void setPopItemList(List<PopItem> popItemList) {
		this.popItemList = popItemList;
	}

	@Override
	public String toString() {
		// popItemList is left out of this text.
		return "PermissionItem [order=" + order + ", mainDes=" + mainDes
				+ ", subDes=" + subDes + ", gotoIntent=" + gotoIntent
						+ ", isSetted=" + isSetted + "]";
	}	
	
}
