/*
 * Lists the installed apps with a letter side bar and an overlay of the selected apps. Touching a
 * letter jumps the list to that letter's first entry. Touching the side bar or dragging the list
 * hides the overlay, and when either interaction ends, the overlay's visibility is re-evaluated
 * after 1500 ms. The fragment registers with ShortcutAppsManager so that each selection change
 * redraws the list. setAppsProvider has to be called before onCreateView, because the provider is
 * handed to the overlay there.
 */
package com.iflytek.iflylocker.business.settingcomp.shortcutapps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.business.settingcomp.shortcutapps.selectedview.AppsSelectedView;
import com.iflytek.iflylocker.business.settingcomp.shortcutapps.sortlist.SideBar;
import com.iflytek.iflylocker.common.usagestats.SystemAppsUtils;
import com.iflytek.lockscreen.R;

import java.util.List;

import unnamed.AppInfo;
import unnamed.AppListAdapter;
import unnamed.AppsChangeListener;
import unnamed.AppsProvider;
import unnamed.ShortcutAppsManager;

public class AppListFragment extends Fragment implements AppsChangeListener {

	private ListView listView;
	private SideBar sideBar;
	private TextView dialogText;
	private View rootView;
	private AppListAdapter adapter;
	private AppsSelectedView selectedView;
	private RelativeLayout selectedLayout;
	private AppsProvider appsProvider;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.applist_fragment_layout, container, false);
		dialogText = (TextView) rootView.findViewById(R.id.dialog);
		sideBar = (SideBar) rootView.findViewById(R.id.sidrbar);
		// The side bar shows the touched letter in this dialog text view.
		sideBar.setTextView(dialogText);

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});

		sideBar.setOnTouchStateListener(new SideBar.OnTouchStateListener() {
			
			@Override
			public void onTouchDown() {
				selectedView.setVisibility(View.GONE);
			}
			
			@Override
			public void onTouchUp() {
				// The overlay is not restored at once: refreshVisibility runs 1500 ms after the
				// finger leaves the side bar.
				postSelectedViewUpdate(1500);
			}
		});
		
		listView = (ListView) rootView.findViewById(R.id.country_lvcountry);
		
		List<AppInfo> list = SystemAppsUtils.loadInstalledApps(getActivity());
		adapter = new AppListAdapter(getActivity(), list);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Every state other than touch scroll, including idle and fling, posts its own
				// delayed refresh.
				if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
					selectedView.setVisibility(View.GONE);
				} else {
					postSelectedViewUpdate(1500);
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		
		selectedLayout = (RelativeLayout) rootView.findViewById(R.id.selected_layout);
		
		selectedView = (AppsSelectedView) rootView.findViewById(R.id.shortcut_box_setting_selected_root);
		selectedView.refreshCurrentVisibility();
		// Hands over the provider stored by setAppsProvider; if that was never called, the value
		// is null.
		selectedView.setCompleteListener(appsProvider);
		// Registered after the adapter is created, because onAppsChanged uses the adapter.
		registerAppsListener();
		
		return rootView;
	}
	
	
	
	private void postSelectedViewUpdate(int delayMillis) {
		rootView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				selectedView.refreshVisibility();
			}
		}, delayMillis);
	}

	
	private void registerAppsListener() {
		ShortcutAppsManager.getInstance().addAppsChangeListener(this);
	}
	
	
	public void setAppsProvider(AppsProvider provider) {
		this.appsProvider = provider;
	}

	
	@Override
	public void onAppsChanged(boolean isAdd, AppInfo appInfo) {
		// isAdd and appInfo are not used; the whole list is redrawn instead.
		adapter.notifyDataSetChanged();
	}



	public void refreshSelectedView() {
		// Only asks the selected-apps overlay to hide its keyboard.
		selectedView.hideKeyboard();
	}
}
