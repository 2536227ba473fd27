package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.iflytek.iflylocker.business.settingcomp.themecode.activity.GroupThemeActivity;
import com.iflytek.iflylocker.common.material.utils.Utils;
import com.iflytek.lockscreen.R;

import java.util.List;

/**
 * The theme groups page: "我的口令" (the user's own themes) and every type of the theme config.
 * Choosing a group opens GroupThemeActivity with it as "type".
 */
public class ThemeGpPresenter implements AdapterView.OnItemClickListener {

    private static final String MY_THEMES = "\u6211\u7684\u53e3\u4ee4";

    private Activity activity;
    private GridView gridView;

    public ThemeGpPresenter(View rootView, Activity activity) {
        this.activity = activity;
        List<String> groups = ThemeManager.getInstance().getTypes();
        groups.add(0, MY_THEMES);
        gridView = (GridView) rootView.findViewById(R.id.gp_theme_grid);
        gridView.setAdapter(new GroupAdapter(activity, groups));
        gridView.setOnItemClickListener(this);
    }

    public void release() {
        if (gridView != null) {
            gridView.setOnItemClickListener(null);
        }
        gridView = null;
        activity = null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, GroupThemeActivity.class);
        intent.putExtra("type", (String) parent.getItemAtPosition(position));
        activity.startActivity(intent);
    }

    static class GroupAdapter extends ArrayAdapter<String> {

        GroupAdapter(Context context, List<String> groups) {
            super(context, 0, groups);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView cell = (TextView) convertView;
            if (cell == null) {
                cell = new TextView(getContext());
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                cell.setBackgroundColor(0xFFEEEEEE);
                cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Utils.dpToPx(96, getContext().getResources())));
            }
            cell.setText(getItem(position));
            return cell;
        }
    }
}
