/*
 * Lets the user choose how many shortcut app boxes to show with a six-stop slider, and save the
 * chosen apps. When the slider is released, progressToIndex buckets its value and the slider snaps
 * to index*20. If that count differs from lastBoxNumber, it is stored and the drop view's boxes
 * are reset and redrawn. refreshAppBox resyncs the slider and drop view from the current state.
 * The save button persists the selection only when ShortcutAppsManager holds at least
 * AppsDropView.boxCount apps. setAppsProvider has to be called before onCreateView, because the
 * provider is handed to the drop view there.
 */
package com.iflytek.iflylocker.business.settingcomp.shortcutapps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.iflylocker.common.material.MaterialSlider;
import com.iflytek.iflylocker.common.usagestats.CustomAppBoxNameHepler;
import com.iflytek.iflylocker.common.usagestats.PushCmccHelper;
import com.iflytek.iflylocker.common.usagestats.ShortCutAppNumberHelper;
import com.iflytek.iflylocker.common.usagestats.UsageStatsManager;
import com.iflytek.lockscreen.R;

import unnamed.AppsProvider;
import unnamed.BroadcastSender;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;
import unnamed.ShortcutAppsManager;

public class AppBoxFragment extends Fragment implements View.OnClickListener {

	/**
	 * One label per index 0 to 5 returned by progressToIndex.
	 */
	private final int labelCount = 6;  //标签数
	private MaterialSlider seekBar;
	private TextView[] labelViews = new TextView[labelCount];
	/**
	 * Slider positions are index*20, so a stored count of 3 starts the slider at 60.
	 */
	private int sliderValue = ShortCutAppNumberHelper.getShortcutAppsNumber() * 20;  //默认进度
	private AppsDropView appsDropView;
	
	private Button saveButton;	
	private AppsProvider appsProvider;
	
	/**
	 * The box count applied most recently; updateLastNumber compares against it to decide whether
	 * a refresh is needed.
	 */
	private int lastBoxNumber = ShortCutAppNumberHelper.getShortcutAppsNumber();
	private View rootView;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
		
		rootView = inflater.inflate(R.layout.appbox_fragment_layout, container, false);
		
		initLabels();
		initSeekBar();
		

		initSaveButton();
		initAppsDropView();
		
		return rootView;
	}
	
	
	private void initLabels() {
        labelViews[0] = (TextView) rootView.findViewById(R.id.text_zero);
        labelViews[1] = (TextView) rootView.findViewById(R.id.text_one);
        labelViews[2] = (TextView) rootView.findViewById(R.id.text_two);
        labelViews[3] = (TextView) rootView.findViewById(R.id.text_three);
        labelViews[4] = (TextView) rootView.findViewById(R.id.text_four);
        labelViews[5] = (TextView) rootView.findViewById(R.id.text_five);
        
        // Posting defers the measuring until after layout, so getWidth returns real sizes and not
        // 0.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                int labelWidth = labelViews[0].getWidth();
                int totalWidth = rootView.getWidth() - LockerHelper2.dpToPx(38.0F);
                // Spreads the labels evenly across totalWidth. For example, with a totalWidth of
                // 900 and labels 50 wide, the margin is (900-300)/5 = 120, so label i gets
                // leftMargin 170*i and the last label starts at 850.
                int margin = (totalWidth - labelWidth * labelCount) / (labelCount - 1);
                for (int i = 0; i < labelCount; i++) {
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) labelViews[i].getLayoutParams();
                    param.leftMargin = (labelWidth + margin) * i;
                    labelViews[i].setLayoutParams(param);
                }
            }
        });
	}
	
	private void initSeekBar() {
		seekBar = (MaterialSlider) rootView.findViewById(R.id.seekbar);
        seekBar.setOnSliderValueChangeListener(new SliderChangeListener());
        seekBar.setValue(sliderValue);
        ViaFlyLog.debug("AppBoxFragment", "initSeekBar()");
	}

	
	private void initAppsDropView() {
		appsDropView = (AppsDropView) rootView.findViewById(R.id.apps_drop_target_view);
		ViaFlyLog.debug("AppBoxFragment", "initAppsDropView() " + (appsProvider == null));
		// Passes whatever setAppsProvider stored earlier; the log line above records whether it is
		// still null.
		appsDropView.setAppsProvider(appsProvider);
	}
	

	@Override
	public void onResume() {
		ViaFlyLog.debug("AppBoxFragment", "onResume()");
		super.onResume();
	}
	
	
	public void refreshAppBox() {
		// 刷新进度条位置及对应的界面属性
		seekBar.setValue(sliderValue);
		boolean isNeedUpdte=false;
		ViaFlyLog.debug("AppBoxFragment","mCurrentSliderValue: "+sliderValue+" mLastAppBoxNumber"+lastBoxNumber);
		// If the current slider bucket differs from lastBoxNumber, the choose mode is recomputed
		// and a redraw is requested. A user edit flagged by ShortcutAppsManager also forces the
		// redraw.
		if(updateLastNumber(progressToIndex(sliderValue))){
			ShortcutAppsManager.getInstance().updateChooseMode();
			isNeedUpdte=true;
			ViaFlyLog.debug("AppBoxFragment","updateAppChooseMode()");
		}
       
		if(ShortcutAppsManager.getInstance().isUserChangedAppBox()){
			// 用户改动过小格子
			ViaFlyLog.debug("AppBoxFragment", "isUserChangAppBox()");
			isNeedUpdte = true;
		}
		if(isNeedUpdte){
			//刷新界面的修改
			ViaFlyLog.debug("AppBoxFragment", " "+isNeedUpdte);
			appsDropView.refreshAllViews();
		}
		ShortcutAppsManager.getInstance().setUserChangedAppBox(false);//初始化为false，在每次刷新之后
	}
	
	
	
	private void initSaveButton() {
		saveButton = (Button) rootView.findViewById(R.id.save_apps_button);
		// The fragment itself handles the click, and its onClick only calls saveApps.
		saveButton.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		saveApps();
		
	}
	
	
	class SliderChangeListener implements MaterialSlider.OnSliderValueChangeListener {
		
		@Override
		public void onStartChange(MaterialSlider slider) {
		}

		@Override
		public void onProgressChanged(MaterialSlider slider, int value) {
		}

		@Override
		public void onStopChange(MaterialSlider slider) {
			// Releasing at 43 gives index 2 and snaps the slider to 40; releasing at 16 gives
			// index 1 and snaps it to 20.
			int index = progressToIndex(slider.getValue());
			sliderValue = index * 20;  //写死
			seekBar.setValue(sliderValue);
			
			applyBoxCount(index); 
		} 
		 
	}
	
	
	/**
	 * The buckets are uneven: 0–15→0, 16–30→1, 31–50→2, 51–70→3, 71–85→4, 86–100→5, and values
	 * outside 0–100 give -1. The snap points 0, 20, 40, 60, 80 and 100 each fall in their own
	 * bucket, so a snapped value maps back to the same index.
	 */
	private int progressToIndex(int progress) {
		// 区间是自己定义的
		if (progress >= 0 && progress <= 15) {
			return 0;
		} else if (progress > 15 && progress <= 30) {
			return 1;
		} else if (progress > 30 && progress <= 50) {
			return 2;
		} else if (progress > 50 && progress <= 70) {
			return 3;
		} else if (progress > 70 && progress <= 85) {
			return 4;
		} else if (progress > 85 && progress <= 100) {
			return 5;
		} 
		
		return  -1;
	}
	
	
	
	private void applyBoxCount(int count) {
		// An out-of-range value (-1) leaves the stored count and the views untouched.
		if (count == -1) {
			return;
		}
		 // 修改应用盒子个数,判断是否需要刷新
		if(saveBoxNumber(count)){

			// The boxes are reset before the choose mode update and the redraw, so the view is
			// rebuilt for the new count.
			appsDropView.resetBoxes();
			ShortcutAppsManager.getInstance().updateChooseMode();
			appsDropView.refreshAllViews();
		}
		
	}
	
	
	/**
	 * @param number 当前进度对应的格子数
	 * @return 是否需要进行当前添加修改刷新
	 */
	private boolean saveBoxNumber(int number) {
		// Writes the setting only when the count actually changed, so releasing the slider on the
		// same stop again stores nothing.
		if(updateLastNumber(number)){
			ShortCutAppNumberHelper.setSettingActivityAppNumber(number);
			return true;
		}else{
			return false;
		}
		
	}

	/**
	 * @param number
	 * @return 是否需要刷新数据
	 */
	private boolean updateLastNumber(int number){
		// Also updates lastBoxNumber as a side effect, so a second call with the same number
		// returns false.
		if(lastBoxNumber!=number){
			lastBoxNumber=number;
			return true;
		}else
			return false;
	}
	
	public void setAppsProvider(AppsProvider provider) {
		this.appsProvider = provider;
	}

	
	private void saveApps() {
		if (hasEnoughApps()) {
			// Saves AppsDropView.boxCount as the app count, not the slider index directly.
			ShortCutAppNumberHelper.setAppNumber(AppsDropView.boxCount);
			ShortcutAppsManager.getInstance().saveSelectedApps();
			
			// Clears the custom names of box positions from boxCount up to 4; with 3 boxes,
			// indices 3 and 4 are cleared.
			for(int i = AppsDropView.boxCount ;i < 5 ;i++){
				CustomAppBoxNameHepler.clearCustomAppBoxNameByIndex(i);
			}
			
			//保存成功后保存Cmcc应用盒子是否已经被用户更改过
			PushCmccHelper.setCmccHasInstalled(true);	
			UsageStatsManager.getInstance(getActivity()).setSelectedApps();
			
			// 通知应用盒子的改变
			BroadcastSender.getInstance(getActivity()).sendAction("ACTION_CUSTOM_APPS_CHANGE");
			appsDropView.onAppsSaved();
			Toast.makeText(getActivity(), "设置成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), "请编辑足够数量的盒子后重试",
					Toast.LENGTH_SHORT).show();
		}
		
	}

	private boolean hasEnoughApps() {
		int size = ShortcutAppsManager.getInstance().getSelectedCount();
		// Example: with boxCount 4 and 3 selected apps, this returns false and saveApps shows the
		// edit-more-boxes toast.
		if (size >= AppsDropView.boxCount) {
			return true;
		}
		
		return false;
	}
	
}
