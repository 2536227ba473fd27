/*
 * Builds the settings list rows from SettingItem data. getView inflates a row per view type
 * (section title, 1 px divider, or setting item with a ViewHolder), then binds it every time: the
 * title, the icon, or the title, summary, new-feature badge, switch widget and optional single
 * button. Section titles, dividers and rows with the "button" status type are added to
 * disabledPositions during binding, and isEnabled reports those positions as not enabled. The
 * badge is shown only when the item is marked new and its preference flag has not been set.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.iflylocker.business.settingcomp.view.SwitchView;
import com.iflytek.lockscreen.R;

import java.util.HashSet;
import java.util.Set;

public class SettingAdapter extends HeaderAdapter<SettingItem> {
	/**
	 * Status-type keys, compared ignoring case: "status" shows text, "button" shows a switch, and
	 * any other value shows an icon.
	 */
	String[] itemTypeKeys = new String[] { "status", "button", "more" };

	/**
	 * Positions are only added, during binding, so a row is reported as not enabled only after it
	 * has been bound at least once.
	 */
	private Set<Integer> disabledPositions = new HashSet<Integer>();
	
	protected SettingAdapter(Context context, DataHolder<SettingItem> data) {
		super(context, data);
	}

	public static SettingAdapter create(Context context,
			DataHolder<SettingItem> data) {
		return new SettingAdapter(context, data);
	}

	@Override
	public boolean isEnabled(int position) {
		// Positions not in the set fall back to BaseAdapter's answer.
		if (disabledPositions.size() > 0 && disabledPositions.contains(position)) {
			return false;
		}
		return super.isEnabled(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SettingItem item = (SettingItem) getItem(position);
		View settingView = convertView;
		ViewHolder holder = null;
		// Only type 2 gets a ViewHolder. The single button is wired each time the row is bound.
		if (settingView == null) {
			// A fresh view is built only when none is recycled; the row type then decides the
			// layout.
			switch (getItemViewType(position)) {
			case 0:
				settingView = LayoutInflater.from(context).inflate(
						R.layout.setting_categroy, null);
				break;
			case 1:
				ImageView lineView = new ImageView(context);
				// The divider is a plain ImageView, full width and 1 px high.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.CENTER);
				lineView.setLayoutParams(params);
				settingView = lineView;
				break;
			case 2:
				holder = new ViewHolder();
				settingView = LayoutInflater.from(context).inflate(
						R.layout.setting_preference_item, null);
				TextView title = (TextView) settingView
						.findViewById(R.id.tv_setting_title);
				title.setText(item.getTitle());
				holder.icon = (ImageView) settingView
						.findViewById(R.id.imgv_setting_icon);
				holder.title = (TextView) settingView
						.findViewById(R.id.tv_setting_title);
				holder.summary = (TextView) settingView
						.findViewById(R.id.tv_setting_summary);
				holder.badge = (ImageView) settingView
						.findViewById(R.id.imgv_setting_badge);
				holder.switchView = (SwitchView) settingView
						.findViewById(R.id.imgv_setting_switch);
				settingView.setTag(holder);
				break;
			default:
				break;
			}

            ((SettingItem) getItem(position)).setType(getItemViewType(position));
		} else {
			// Recycled rows only need their ViewHolder restored, and only type 2 rows carry one.
			switch (getItemViewType(position)) {
			case 2:
				holder = (ViewHolder) settingView.getTag();
				break;
			default:
				break;
			}
		}

		// Binding runs on both new and recycled views, so every field shown by a row is set again
		// here.
		switch (getItemViewType(position)) {
		case 0:
			TextView title = (TextView) settingView
					.findViewById(R.id.categroy_title_id);
			title.setText(item.getTitle());
            // The category icon comes from item.summaryResId.
            ImageView iView = (ImageView) settingView.findViewById(R.id.categroy_icon);
            // -1 means no icon.
            if (item.summaryResId != -1) {
                iView.setVisibility(View.VISIBLE);
                iView.setImageDrawable(
                        context.getResources().getDrawable(item.summaryResId));
            } else {
                iView.setVisibility(View.GONE);
            }
            // Section titles become non-clickable through isEnabled.
            disabledPositions.add(position);
			break;
		case 1:
			((ImageView) settingView)
					.setBackgroundResource(R.drawable.ls_setting_line);
			disabledPositions.add(position);
			break;
		case 2:
			bindTitle(holder.title, item);
			bindSummary(holder.summary, item);
			bindFeatureView(item, holder.badge);
			bindSwitch(holder.switchView, item, position);
			// The button is looked up and stored in the holder on each bind. A recycled row that
			// showed a button before has it hidden when the item has another status type.
			if ("singlebutton".equals(item.getStatusType())) {
				holder.button = (Button) settingView
						.findViewById(R.id.single_button_setting_widget);
				bindButton(holder.button, item.getItemId());
			} else if (holder.button != null) {
				holder.button.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}

		return settingView;
	}

	private void bindTitle(TextView titleView, SettingItem item) {
		titleView.setText(item.getTitle().toString());
		// Disabled items use the category title color; enabled ones use the normal title color.
		if (!item.isEnabled()) {
			titleView.setTextColor(context.getResources().getColor(
					R.drawable.ls_categroy_title));
		} else {
			titleView.setTextColor(context.getResources().getColor(
					R.drawable.ls_title));
		}
	}

	private void bindSummary(TextView summaryView, SettingItem item) {
		// An empty or null summary hides the summary view, so the row does not keep a blank line.
		if (!TextUtils.isEmpty(item.getSummary())) {
			summaryView.setVisibility(View.VISIBLE);
			summaryView.setText(item.getSummary().toString());
		} else {
			summaryView.setVisibility(View.GONE);
		}
	}

	/**
	 * Maps the item id to a preference key. For example, the update item shows its badge only when
	 * its preference is true and the item is new; for every other mapped key the badge shows only
	 * when the preference is false and the item is new.
	 */
	private void bindFeatureView(SettingItem item, ImageView featureView) {
		long id = item.getItemId();
		featureView.getContext().getResources();
		String key = "";
		if (id == R.id.shortcut_settings) {
			key = "virgin_show_shortcuts";
        } else if (id == R.id.voice_settings) {
			key = "virgin_show_ivpcode";
        } else if (id == R.id.update_settings) {
			key = "virgin_version_update_item";
        } else if (id == R.id.wallpager_settings) {
            key = "virgin_change_wallpaper";
        } else if (id == R.id.call_settings) {
            key = "virgin_wifi_call_setting";
        } else if (id == R.id.contact_settings) {
            key = "load_phone_contacts_success";
        } else if (id == R.id.app_settings) {
			key = "HAS_VIRGIN_SHOW_VOICE_OPEN_APP";
        } else if (id == R.id.ivp_threshold_settings) {
			key = "HAS_VIRGIN_SHOW_IVP_THRESHOLD_DIALOG";
        } else if (id == R.id.password_settings) {
			key = "HAS_VIRGIN_SHOW_ENCRYPT_DOC";
        } else if (id == R.id.message_settings) {
			key = "HAS_CLICK_MESSAGE_ZONE";
        }
		
		boolean flag = false;
		if(key.equals("virgin_version_update_item")){
			flag = !LockerHelper.BasePrefs.getBooleanSetting(key);
		}else{
			flag = LockerHelper.BasePrefs.getBooleanSetting(key);
		}
		
		if(flag){
			featureView.setVisibility(View.GONE);
		}else{
			featureView.setVisibility(item.isNewFeature()?View.VISIBLE:View.GONE);
		}
	}

	private void bindSwitch(SwitchView widgetView, SettingItem item, int position) {
		if (item != null) {
			String sta = item.getStatusType();
			if (itemTypeKeys[0].equalsIgnoreCase(sta)) {
				// A "button" item shows the switch, and its row is marked disabled, so the list
				// reports it as not enabled.
				widgetView.showText(item.getSwitchRes());
			} else if (itemTypeKeys[1].equalsIgnoreCase(sta)){
				widgetView.showSwitch();
				disabledPositions.add(position);
			} else{
				// A null or unmatched status type falls through to the icon branch.
				widgetView.showIcon(item.getSwitchRes());
			}
		}
	}

	/**
	 * Both known ids get the same label, and any other id has its text set to null. Each known id
	 * gets a listener that starts the experience flow and then opens its own guide view.
	 */
	private void bindButton(Button button, long itemId) {
		if (button != null) {
			button.setVisibility(View.VISIBLE);
			String text = null;
			if (itemId == R.id.ivp_call_settings) {
				text = "立即体验";
			}

			if (itemId == R.id.voice_call_app) {
				text = "立即体验";
			}
			
			button.setText(text);

			if (itemId == R.id.ivp_call_settings) {
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LockerServiceHelper.startExperience(v.getContext());
						LockerServiceHelper.showUserGuideView(v.getContext());
					}
				});
			} else if (itemId == R.id.voice_call_app) {
				button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LockerServiceHelper.startExperience(v.getContext());
						LockerServiceHelper.showOpenAppGuideView(v.getContext());
					}
				});
			}			
		}
	}

	/**
	 * Caches the child views of a type 2 row; it is stored as the row's tag.
	 */
	static class ViewHolder {
		ImageView icon;
		TextView title;
		TextView summary;
		ImageView badge;
		SwitchView switchView;
		Button button;

		private ViewHolder() {
		}
	}
}
