package unnamed;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.business.menu.MenuFragment;
import com.iflytek.iflylocker.common.material.utils.Utils;

import java.util.List;

/**
 * Rows of the settings drawer: the entry's icon and title, highlighted while the entry is the
 * page shown. A tap on a row goes to the host's MenuItemClickListener.
 */
public class MenuAdapter extends BaseAdapter {

    private static final int TITLE_COLOR = 0xFF333333;
    private static final int TITLE_COLOR_SELECTED = 0xFF1E88E5;
    private static final int ROW_COLOR_SELECTED = 0xFFEEEEEE;

    private final List<MenuItem> items;
    private MenuFragment.MenuItemClickListener listener;

    public MenuAdapter(List<MenuItem> items) {
        this.items = items;
    }

    public void setMenuItemClickListener(MenuFragment.MenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int pad = Utils.dpToPx(16, context.getResources());
            row.setPadding(pad, 0, pad, 0);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.dpToPx(52, context.getResources())));
            ImageView icon = new ImageView(context);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconParams.rightMargin = pad;
            row.addView(icon, iconParams);
            TextView title = new TextView(context);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.addView(title);
        }
        final MenuItem item = items.get(position);
        ((ImageView) row.getChildAt(0)).setImageResource(item.getIconRes());
        TextView title = (TextView) row.getChildAt(1);
        title.setText(item.getTitleRes());
        title.setTextColor(item.isSelected() ? TITLE_COLOR_SELECTED : TITLE_COLOR);
        row.setBackgroundColor(item.isSelected() ? ROW_COLOR_SELECTED : 0);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        return row;
    }
}
