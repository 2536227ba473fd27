/*
 * Builds a grid of digit slot cells from an adapter and handles touches on those cells. fillGrid
 * clears the layout and nests one vertical layout of horizontal rows, each holding columnCount
 * equally weighted cells whose views come from the adapter and whose icon bitmap depends on
 * fromWhere. Every cell view uses this object as its touch listener. onTouch resets the touched
 * slot on press; on release it plays the slot's animation and calls the click listener. The last
 * view, action and time are remembered so that a touch on another view is ignored until the
 * earlier touch is released. onTouch reads the DigitalSlotAdapter stored by fillGrid and the
 * listener from setOnItemClickListener.
 */
package com.iflytek.iflylocker.business.registercomp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.iflytek.lockscreen.R;

import unnamed.ButtonBitmapCache;
import unnamed.DigitSlot;
import unnamed.DigitalSlotAdapter;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

public class DigitalInputPannelSetting extends LinearLayout implements View.OnTouchListener
{
	/** Context for activity where current view is displayed */
	private Context context;
	
	/** Adapter used to initialize slots for current view */
	private DigitalSlotAdapter adapter;
	
	/** OnItemClickListener to be called when a slot is released */
	private AdapterView.OnItemClickListener itemClickListener;
	
	private int columnCount = 3;
	
	private int rowSpacing = 0;
	
	private int cellPadding = 0;
	
	private int edgePaddingLeft = 0;
	
	private int edgePaddingRight = 0;	
	
	private boolean touchEnabled = true;
	
	private View lastTouchedView;
	
	private long lastTouchTime;
	
	private int lastAction;
	
	public DigitalInputPannelSetting(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		setFadingEdgeLength(0);
	}

	public DigitalInputPannelSetting(Context context)
	{
		this(context, null);
	}

	/**
	 * <strong>Summary:</strong> Fills the grid with views obtained from ListAdapter
	 * 
	 * @param adapter - ListAdapter containing views to be inserted into grid
	 */
	public void fillGrid(ListAdapter adapter, int fromWhere)
	{
		if (adapter == null)
		{
			return;
		}

		if (adapter instanceof DigitalSlotAdapter)
		{
			this.adapter = (DigitalSlotAdapter) adapter;
		}
		this.removeAllViews();

		// Calculating the number of rows
		int count = adapter.getCount();
		// With 0 or 1 items, rows equals the item count and the division below is skipped.
		int rows = count;
		// Row spacing is left unchanged when fromWhere is 0
		if(fromWhere == 1){
			rowSpacing = LockerHelper2.dpToPx(12.0F);
		}else if(fromWhere != 0){
			rowSpacing = LockerHelper2.dpToPx(15.0F);
		}
		if (count > 1)
		{
			// Ceiling division: 10 slots in 3 columns gives 10 % 3 = 1, so rows = 3 + 1 = 4.
			if (count % columnCount == 0)
			{
				rows = count / columnCount;
			}
			else
			{
				rows = count / columnCount + 1;
			}
		}
		LayoutParams vParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LayoutParams hParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		hParams.topMargin = rowSpacing;
		// Weight 1 on every cell splits the row width equally among the columnCount cells.
		LayoutParams cParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0F);
		LinearLayout vLayout = new LinearLayout(context);
		vLayout.setOrientation(LinearLayout.VERTICAL);
		vLayout.setLayoutParams(vParams);
		this.addView(vLayout);
		for (int i = 0; i < rows; i++)
		{
			// Create and add row to grid
			LinearLayout hLayout = new LinearLayout(context);
			hLayout.setOrientation(LinearLayout.HORIZONTAL);
			hLayout.setGravity(Gravity.CENTER_VERTICAL);
			if (i == 0)
			{
				// The first row reuses the vertical layout's params with no top margin; later rows
				// take hParams, which carry rowSpacing as their top gap.
				vParams.topMargin = 0;
				hLayout.setLayoutParams(vParams);
			}
			else
			{
				hLayout.setLayoutParams(hParams);
			}
			// create the cells of the row
			for (int j = 0; j < columnCount; j++)
			{
				// Row-major index, e.g. row 2, column 1 gives 1 + 2 * 3 = 7; every row builds
				// columnCount cells.
				int position = j + i * columnCount;
				LinearLayout cLayout = new LinearLayout(context);
				cLayout.setOrientation(LinearLayout.VERTICAL);
				// The first column gets the left edge padding and half the cell gap on its right;
				// the other columns get half the gap on their left and the right edge padding.
				if (j > 0)
				{
					cLayout.setPadding(cellPadding / 2, 0, edgePaddingRight, 0);
				}
				else
				{
					cLayout.setPadding(edgePaddingLeft, 0, cellPadding / 2, 0);
				}
				// init the contents of the cell
				View cellView = adapter.getView(position, null, null);
				// The cell view must contain a digit_slot_icon ImageView; fromWhere 0 picks the
				// normal button, 1 the small setting button, any other value the full setting
				// button.
				ImageView iv = (ImageView)cellView.findViewById(R.id.digit_slot_icon);
				
				if(fromWhere==0){
					iv.setImageBitmap(ButtonBitmapCache.getInstance().getNormalButton(context));
				}else if(fromWhere ==1){
					iv.setImageBitmap(ButtonBitmapCache.getInstance().getNormalSettingSmall(context));
				}else{
					iv.setImageBitmap(ButtonBitmapCache.getInstance().getNormalSetting(context));
				}
					
				cellView.setOnTouchListener(this);
				cLayout.addView(cellView);
				// add the cell to the row
				hLayout.addView(cLayout, cParams);
			}
			// add the row to the grid
			vLayout.addView(hLayout);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean isHandled = false;
		// Touches on a different view are swallowed while an earlier touch is recorded and its
		// last action was not ACTION_UP. A lastTouchTime of 0 means nothing has been recorded yet.
		if(v != lastTouchedView && lastAction != MotionEvent.ACTION_UP && lastTouchTime > 0)
		{
			isHandled = true;
			return isHandled;
		}
		
		// The tag must be an Integer; it is 1-based, since the slot is read at position - 1.
		int position = (Integer)v.getTag();
		// Positions below 1 are not handled
		if(position < 1 || !touchEnabled)
		{
			isHandled = true;
			return isHandled;
		}
		lastTouchedView = v;
		lastAction = event.getAction();
		lastTouchTime = System.currentTimeMillis();
		
		DigitSlot touchedSlot = adapter.get(position - 1);
		switch (lastAction)
		{
			// Returning true on press keeps the rest of the gesture, including ACTION_UP, coming
			// to this listener.
			case MotionEvent.ACTION_DOWN :
				ViaFlyLog.info("DigitalInputPannel", "onTouch() -- > MotionEvent.ACTION_DOWN");
				touchedSlot.reset();
				return true;
				
			case MotionEvent.ACTION_UP :
				ViaFlyLog.info("DigitalInputPannel", "onTouch() -- > MotionEvent.ACTION_UP");
				touchedSlot.playAnimation();
				// The listener receives the 1-based tag as both position and id, with no
				// AdapterView.
				itemClickListener.onItemClick(null, v, position, position);
				break;
		}
		return isHandled;
	}

	public void setTouchEnabled(boolean isEnable)
	{
		touchEnabled = isEnable;
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener)
	{
		itemClickListener = mOnItemClickListener;
	}
}
