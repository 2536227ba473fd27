/*
 * Array adapter that renders each AppInfo as one shortcut tile. It inflates a new tile or reuses a
 * recycled one, marks it selected from the entry's flag, loads the icon through SystemAppsUtils
 * and sets the label. The tile layout's root view must be an AppsSourceIcon, because getView casts
 * the row view to it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.iflylocker.business.settingcomp.shortcutapps.AppsSourceIcon;
import com.iflytek.iflylocker.common.usagestats.SystemAppsUtils;
import com.iflytek.lockscreen.R;

import java.util.List;

public class AppShortcutAdapter extends ArrayAdapter<AppInfo> {
	private final LayoutInflater inflater;
    private Context context;

	public AppShortcutAdapter(Context context, List<AppInfo> apps) {
		// Resource id 0 is passed because getView inflates its own layout and never uses the
		// superclass's default row view.
		super(context, 0, apps);
		this.inflater = LayoutInflater.from(context);
        this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppInfo info = getItem(position);
		// A non-null convertView is a recycled tile, which is why selection, icon and title are
		// all set on every call, clearing what the previous item left.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shortcut_app_box, parent, false);
		}

		AppsSourceIcon mAppsSourceIcon = ((AppsSourceIcon) convertView);

		mAppsSourceIcon.setSelected(info.selected);

		ImageView imgView = (ImageView)convertView.findViewById(R.id.apps_icon);
        // If loading the icon runs out of memory, the icon is left empty.
        try {
            imgView.setImageBitmap(SystemAppsUtils.getAppIcon(info, context));
        } catch (OutOfMemoryError err){
            imgView.setImageDrawable(null);
        }

		TextView txtView = (TextView)convertView.findViewById(R.id.apps_title);
		txtView.setText(info.label);

		return mAppsSourceIcon;
	}
}
