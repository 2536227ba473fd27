/*
 * Binds the entries of a PermissionDataHolder to item views and handles their buttons. getView
 * builds a fresh InitialItemView for each position. Its BtnOnClickListener reads the item again at
 * click time, marks it set, and launches its intent. When the launch succeeds, it adds an overlay
 * window 700 ms later through CustomWindowManager1st: a PopShowView when the item has a pop list,
 * and an InitialSettingFloatWindow otherwise.
 */
package com.iflytek.iflylocker.business.inittialsetting.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.iflytek.iflylocker.business.inittialsetting.CustomWindowManager1st;
import com.iflytek.iflylocker.business.inittialsetting.InitialSettingFloatWindow;
import com.iflytek.iflylocker.business.inittialsetting.data.PermissionDataHolder;
import com.iflytek.iflylocker.business.inittialsetting.data.PermissionItem;
import com.iflytek.iflylocker.business.inittialsetting.data.PopItem;
import com.iflytek.iflylocker.business.inittialsetting.view.InitialItemView;
import com.iflytek.iflylocker.business.inittialsetting.view.PopShowView;

import java.util.List;

import unnamed.ViaFlyLog;

/**
 * 
 * the customized adapter to handle the data perform to fill the permission item
 * 
 */
public class PermissionAdapter implements IPermissionAdapter<PermissionItem> {
	private static final String TAG = "PermissionAdapter";
	private Context mContext;
	private PermissionDataHolder mDataHolder;

	/**
	 * Created with no Looper argument, so it posts to the Looper of the thread that builds the
	 * adapter; that thread must have a Looper, normally the UI thread.
	 */
	private Handler mUIHandler = new Handler();

	public PermissionAdapter(Context context, PermissionDataHolder dataHolder) {
		// Both arguments are required; either one being null throws, with the same message.
		if (dataHolder == null || context == null) {
			throw new IllegalArgumentException("mDataHolder is null");
		}
		mContext = context;
		mDataHolder = dataHolder;
	}

	@Override
	public int getCount() {
		return mDataHolder.getPermissionSize();
	}

	@Override
	public PermissionItem getItem(int position) {
		return mDataHolder.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViaFlyLog.debug(TAG, "getView | position： " + position + " count: " + getCount());
		InitialItemView view = null;
		PermissionItem pItem = getItem(position);
		if (pItem != null) {
			view = new InitialItemView(mContext);
			view.setMainText(pItem.getMainDes());
			view.setSubText(pItem.getSubDes());
			view.setButtonClickListener(new BtnOnClickListener(position));
			///> fill the order image
			view.setImageIndicator(pItem.getOrder());
		}
		return view;
	}

	/**
	 * 
	 * the button on click listener
	 * for the button in the initial perform item
	 *
	 */
	class BtnOnClickListener implements View.OnClickListener {

		/**
		 * Only the index is kept, so the item is looked up again on each click. If the holder's
		 * list was rebuilt in between, the click acts on whatever item now sits at this index.
		 */
		private int pos;

		public BtnOnClickListener(int position) {
			this.pos = position;
		}

		@Override
		public void onClick(View v) {
			PermissionItem pItem = getItem(pos);
			if (pItem == null) {
				return;
			}

			Intent intent = pItem.getGotoIntent();
			// The item counts as set as soon as it is clicked, even when it has no intent or the
			// launch below fails; this flag is what PermissionDataHolder.isAllSet checks.
			pItem.setSetted(true);
			if (intent == null) {
				return;
			}

			boolean isJumpSuc = false;
			try {
				mContext.startActivity(intent);
				isJumpSuc = true;
			} catch (Exception e) {
				ViaFlyLog.debug(TAG, "", e);
				Toast.makeText(mContext, "暂不支持此功能，请直接使用", Toast.LENGTH_LONG).show();
				isJumpSuc = false;
			} finally {
				///> add the image indicator window 
				if (isJumpSuc) {
					List<PopItem> pList = pItem.getPopItemList();
					if (pList != null) {
						final View view = new PopShowView(mContext,	pList);
						// The overlay is added 700 ms after the launch request returns, not during
						// the click itself.
						mUIHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								CustomWindowManager1st.addWindowView(mContext,view);
							}
						}, 700);
					} else {
						final View view = new InitialSettingFloatWindow(mContext);
						mUIHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								CustomWindowManager1st.addWindowView(mContext,view);
							}
						}, 700);
					}
				}
			}

		}
	}

}
