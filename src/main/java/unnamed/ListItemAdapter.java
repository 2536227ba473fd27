package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.iflylocker.common.material.MaterialSlider;
import com.iflytek.iflylocker.common.material.MaterialSwitch;
import com.iflytek.iflylocker.common.material.utils.Utils;
import com.iflytek.lockscreen.R;

import java.util.List;

/**
 * Draws the rows of a settings list (or grid) from its ListItems. Each row kind is built in code:
 * a section title, a separator line, a blank gap, or an entry (title, summary, new-feature dot,
 * switch tips, then a switch tagged "MaterialSwitch", a radio mark tagged "RADIOBOX" or an arrow,
 * and for a slider entry a MaterialSlider under it). The views carry the ids that
 * LockerBaseFragment.refreshItem repaints: title, summury, new_feature, switch_tips, seekbar.
 * Switch and slider listeners are given per item id.
 */
public class ListItemAdapter extends BaseAdapter {

    public static final int TITLE_COLOR_ON = 0xFF333333;
    public static final int SUMMARY_COLOR_ON = 0xFF888888;
    public static final int COLOR_OFF = 0xFFCCCCCC;
    private static final int SECTION_COLOR = 0xFF1E88E5;
    private static final int LINE_COLOR = 0xFFE0E0E0;

    private final List<ListItem> items;
    private final Context context;
    private SparseArray<MaterialSlider.OnSliderValueChangeListener> sliderListeners;
    private SparseArray<MaterialSwitch.OnSwitchStateChangeListener> switchListeners;

    public ListItemAdapter(List<ListItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void setSliderListeners(SparseArray<MaterialSlider.OnSliderValueChangeListener> listeners) {
        this.sliderListeners = listeners;
        notifyDataSetChanged();
    }

    public void setSwitchListeners(SparseArray<MaterialSwitch.OnSwitchStateChangeListener> listeners) {
        this.switchListeners = listeners;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
    public int getViewTypeCount() {
        return ListItem.ItemType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType().ordinal();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        ListItem.ItemType type = items.get(position).getType();
        return type != ListItem.ItemType.TITLE && type != ListItem.ItemType.LINE
                && type != ListItem.ItemType.BLANK;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = items.get(position);
        View view = convertView != null ? convertView : createView(item.getType());
        switch (item.getType()) {
            case TITLE:
                ((TextView) view.findViewById(R.id.title)).setText(item.getTitle());
                break;
            case LINE:
            case BLANK:
                break;
            default:
                bindEntry(view, item);
                break;
        }
        return view;
    }

    private int dp(float value) {
        return Utils.dpToPx(value, context.getResources());
    }

    private View createView(ListItem.ItemType type) {
        switch (type) {
            case TITLE: {
                TextView title = new TextView(context);
                title.setId(R.id.title);
                title.setTextColor(SECTION_COLOR);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                title.setPadding(dp(16), dp(16), dp(16), dp(6));
                return title;
            }
            case LINE: {
                View line = new View(context);
                line.setBackgroundColor(LINE_COLOR);
                line.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                return line;
            }
            case BLANK: {
                View blank = new View(context);
                blank.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(12)));
                return blank;
            }
            default:
                return createEntryView(type);
        }
    }

    private View createEntryView(ListItem.ItemType type) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(dp(16), dp(12), dp(16), dp(12));
        root.setMinimumHeight(dp(56));
        root.setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setId(R.id.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        texts.addView(title);
        TextView summary = new TextView(context);
        summary.setId(R.id.summury);
        summary.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        texts.addView(summary);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        ImageView newFeature = new ImageView(context);
        newFeature.setId(R.id.new_feature);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        dot.setSize(dp(8), dp(8));
        newFeature.setImageDrawable(dot);
        LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dp(8), dp(8));
        dotParams.rightMargin = dp(8);
        row.addView(newFeature, dotParams);

        TextView switchTips = new TextView(context);
        switchTips.setId(R.id.switch_tips);
        switchTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams tipsParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsParams.rightMargin = dp(8);
        row.addView(switchTips, tipsParams);

        if (type == ListItem.ItemType.SWITCH || type == ListItem.ItemType.SLIDER) {
            MaterialSwitch materialSwitch = new MaterialSwitch(context);
            materialSwitch.setTag("MaterialSwitch");
            row.addView(materialSwitch);
        } else if (type == ListItem.ItemType.RADIO) {
            ImageView radio = new ImageView(context);
            radio.setTag("RADIOBOX");
            row.addView(radio, new LinearLayout.LayoutParams(dp(24), dp(24)));
        } else {
            ImageView arrow = new ImageView(context);
            arrow.setTag("ARROW");
            arrow.setImageResource(R.drawable.guide_right_icon);
            row.addView(arrow);
        }

        if (type == ListItem.ItemType.SLIDER) {
            MaterialSlider slider = new MaterialSlider(context);
            slider.setId(R.id.seekbar);
            root.addView(slider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    private void bindEntry(View view, ListItem item) {
        boolean enabled = item.isEnabled();
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(item.getTitle());
        title.setTextColor(enabled ? TITLE_COLOR_ON : COLOR_OFF);

        TextView summary = (TextView) view.findViewById(R.id.summury);
        summary.setText(item.getSummary());
        summary.setVisibility(TextUtils.isEmpty(item.getSummary()) ? View.GONE : View.VISIBLE);
        summary.setTextColor(enabled ? SUMMARY_COLOR_ON : COLOR_OFF);

        view.findViewById(R.id.new_feature).setVisibility(item.isNewFeature() ? View.VISIBLE : View.GONE);

        TextView switchTips = (TextView) view.findViewById(R.id.switch_tips);
        switchTips.setText(item.getSwitchTips());
        switchTips.setTextColor(enabled ? TITLE_COLOR_ON : COLOR_OFF);

        MaterialSwitch materialSwitch = (MaterialSwitch) view.findViewWithTag("MaterialSwitch");
        if (materialSwitch != null) {
            materialSwitch.setCheck(item.isChecked());
            materialSwitch.setOnSwitchListener(switchListeners != null ? switchListeners.get(item.getId()) : null);
        }
        ImageView radio = (ImageView) view.findViewWithTag("RADIOBOX");
        if (radio != null) {
            radio.setBackgroundResource(item.isChecked() ? R.drawable.radio_chosen : R.drawable.radio_nor);
        }
        View arrow = view.findViewWithTag("ARROW");
        if (arrow != null) {
            arrow.setVisibility(item.getIconType() == ListItem.ICON_ARROW ? View.VISIBLE : View.GONE);
        }
        MaterialSlider slider = (MaterialSlider) view.findViewById(R.id.seekbar);
        if (slider != null) {
            slider.setValue(item.getSliderValue());
            slider.setTouchable(item.isChecked());
            slider.setOnSliderValueChangeListener(sliderListeners != null ? sliderListeners.get(item.getId()) : null);
        }
    }
}
