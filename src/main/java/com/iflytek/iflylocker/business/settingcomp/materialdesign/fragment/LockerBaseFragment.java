/*
 * Base class for the settings list pages. onCreate parses the subclass's header XML into
 * ListItems, wraps them in a ListItemAdapter and indexes them by id, and onCreateView binds that
 * adapter and the click controller to a ListView. Subclasses look rows up with findItem, change
 * their checked, enabled or summary state, and call refreshItem or refreshItems to redraw the
 * visible rows. setSwitchState and syncSwitchFromSetting tie a switch row to a boolean preference,
 * with SwitchMapping choosing whether checked means true or false. parseXml must run before
 * findItem and the listener setters, and setController must be called before onCreateView.
 */
package com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.iflylocker.LockScreenApp;
import com.iflytek.iflylocker.common.material.MaterialSlider;
import com.iflytek.iflylocker.common.material.MaterialSwitch;
import com.iflytek.lockscreen.R;

import java.util.List;

import unnamed.LockerHelper;
import unnamed.HeaderListController;
import unnamed.ItemParser;
import unnamed.ListItem;
import unnamed.ListItemAdapter;

public abstract class LockerBaseFragment extends Fragment {
    private List<ListItem> items;
    private ListView listView;
    private BaseAdapter adapter;

    /**
     * indexItems builds this id-to-item index once. removeItem does not update it, so findItem can
     * still return a removed item.
     */
    private SparseArray<ListItem> itemsById;

    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * parseXml sets this flag, and onCreateView throws while it is still false.
     */
    private boolean parsed = false;

    /**
     * This maps a switch's checked state to its boolean preference:
     * SELECTED_TRUE_WHILE_SETTING_TRUE stores the state as is, and
     * SELECTED_TRUE_WHILE_SETTING_FALSE stores its inverse.
     */
    enum SwitchMapping {
        SELECTED_TRUE_WHILE_SETTING_TRUE,
        SELECTED_TRUE_WHILE_SETTING_FALSE
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing here lets subclasses call findItem right after super.onCreate, before their view
        // exists.
        parseXml(getHeaderXml());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (!parsed) {
            // This fires when a subclass overrides onCreate without calling super, since the
            // adapter would then be missing.
            throw new RuntimeException("You must call LockerBaseFragment::parseXml() first");
        }
        View view = inflater.inflate(R.layout.locker_listview_layout, container, false);
        listView = (ListView) view.findViewById(R.id.setting_list);
        listView.setAdapter(adapter);
        // The listener is read at this point, so a setController call made later is not applied to
        // the list.
        listView.setOnItemClickListener(itemClickListener);
        return view;
    }

    /**
     * 设置开关控件状态, 开关与设置值拥有对应的关系(即选中对应设置值为true)
     *
     * @param itemID      the item id of the switch
     * @param settingsKey the settings key of the corresponding setting field
     * @param switchState the new state of the switch
     */
    protected void setSwitchState(int itemID, String settingsKey, boolean switchState) {
        setSwitchState(itemID, settingsKey, switchState, SwitchMapping.SELECTED_TRUE_WHILE_SETTING_TRUE);
    }

    /**
     * 设置开关控件状态
     *
     * @param itemID      the item id of the switch
     * @param settingsKey the settings key of the corresponding setting field
     * @param switchState the new state of the switch
     * @param mapping     控件状态与设置值的对应关系
     */
    protected void setSwitchState(int itemID, String settingsKey, boolean switchState, SwitchMapping mapping) {
        ListItem item = findItem(itemID);
        // findItem returns null for an unknown id, so itemID must belong to this page's XML.
        item.setChecked(switchState);
        // Both mapping cases overwrite this starting value. For example, switchState true with
        // SELECTED_TRUE_WHILE_SETTING_FALSE writes false.
        boolean newSettingsValue = !LockerHelper.BasePrefs.getBooleanSetting(settingsKey);

        switch (mapping) {
            case SELECTED_TRUE_WHILE_SETTING_TRUE:
                newSettingsValue = switchState;
                break;
            case SELECTED_TRUE_WHILE_SETTING_FALSE:
                newSettingsValue = !switchState;
                break;
        }
        LockerHelper.BasePrefs.setBooleanSetting(settingsKey, newSettingsValue);
        // Redrawing needs listView, so this method must only run after onCreateView.
        refreshItems();
    }

    /**
     * 打开Activity
     *
     * @param cls the class of the activity that will be opened
     */
    protected void openActivity(Class<?> cls) {
        Intent intent = new Intent(getActivity(), cls);
        startActivity(intent);
    }

    /**
     * 点击可用的项目时打开指定Activity
     *
     * @param item the list item
     * @param cls  the class of the activity that will be opened
     */
    protected void openActivityIfEnabled(ListItem item, Class<?> cls) {
        // Taps on disabled rows are ignored.
        if (item.isEnabled()) {
            openActivity(cls);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume redraws all rows from item state, picking up changes made while another
        // page was in front.
        refreshItems();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void parseXml(int res) {
        // Parsing uses the application context, but the adapter uses getActivity(), so the
        // fragment must be attached, as it is during onCreate.
        items = ItemParser.parse(res, LockScreenApp.getContext());
        adapter = new ListItemAdapter(items, getActivity());
        indexItems();
        parsed = true;
    }

    /**
     * 如果当前存在listitem集合, 则索引listitem
     */
    private void indexItems() {

        // An empty or missing list leaves itemsById null, and findItem then returns null for every
        // id.
        if (items == null || items.size() == 0) {
            return;
        }

        if (itemsById == null) {
            itemsById = new SparseArray<ListItem>();
        }

        // 索引所有的ListItem
        for (ListItem item : items) {
            // SparseArray.append still stores ids that arrive out of order. With duplicate ids,
            // the later item replaces the earlier one in the index.
            itemsById.append(item.getId(), item);
        }
    }

    public void setSliderListeners(SparseArray<MaterialSlider.OnSliderValueChangeListener> listener) {
        // Both listener setters need the adapter from parseXml and cast it to ListItemAdapter.
        if (adapter == null) {
            throw new RuntimeException("mLockerAdapter==null,You must call LockerBaseFragment::parseXml() first");
        }
        ((ListItemAdapter) adapter).setSliderListeners(listener);
    }

    public void setSwitchListeners(SparseArray<MaterialSwitch.OnSwitchStateChangeListener> listener) {
        if (adapter == null) {
            throw new RuntimeException("mLockerAdapter==null,You must call LockerBaseFragment::parseXml() first");
        }
        ((ListItemAdapter) adapter).setSwitchListeners(listener);
    }

    /**
     * 直接从设置表中获取开关控件的状态
     *
     * @param itemID      the item id of the switch
     * @param settingsKey the settings key to get the new state of switch
     * @param mapping     the map between switch state and the boolean value of  setting field
     */
    protected void syncSwitchFromSetting(int itemID, String settingsKey, SwitchMapping mapping) {
        // Unlike setSwitchState, this only reads the preference into the item; nothing is written
        // and nothing is redrawn.
        ListItem item = findItem(itemID);
        switch (mapping) {
            case SELECTED_TRUE_WHILE_SETTING_TRUE:
                item.setChecked(LockerHelper.BasePrefs.getBooleanSetting(settingsKey));
                break;
            case SELECTED_TRUE_WHILE_SETTING_FALSE:
                item.setChecked(!LockerHelper.BasePrefs.getBooleanSetting(settingsKey));
                break;
        }
    }

    public void setController(HeaderListController listener) {
        // The listener is only stored here; onCreateView attaches it, so this must be called
        // before the view is created.
        itemClickListener = listener;
    }

    /**
     * refresh the item according to its properties
     */
    public void refreshItems() {
        // Positions here are item-list positions, which refreshItem maps to visible child views.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                refreshItem(i);
            }
        }
    }

    public void refreshItem(int position) {
        // For example, with first visible position 4, position 6 maps to child 2. Positions before
        // the first visible one are skipped, and positions past the last visible one give a null
        // child and are skipped too.
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        if (position >= firstVisiblePosition) {
            View view = listView.getChildAt(position - firstVisiblePosition);
            ListItem item = (ListItem) adapter.getItem(position);
            if (view != null && item != null) {
                // Title rows are headers and are left as drawn.
                if (item.getType() != ListItem.ItemType.TITLE) {
                    boolean isEnable = item.isEnabled();
                    //刷新该条。
                    TextView title = (TextView) view.findViewById(R.id.title);
                    if (title != null) {
                        title.setTextColor(isEnable ? ListItemAdapter.TITLE_COLOR_ON : ListItemAdapter.COLOR_OFF);
                    }
                    TextView tips = (TextView) view.findViewById(R.id.summury);
                    if (tips != null) {
                        tips.setTextColor(isEnable ? ListItemAdapter.SUMMARY_COLOR_ON : ListItemAdapter.COLOR_OFF);
                        tips.setText(item.getSummary());
                    }
                    ImageView image = (ImageView) view.findViewById(R.id.new_feature);
                    if (image != null) {
                        image.setVisibility(item.isNewFeature() ? View.VISIBLE : View.GONE);
                    }

                    TextView switchTips = (TextView) view.findViewById(R.id.switch_tips);
                    if (switchTips != null) {
                        switchTips.setText(item.getSwitchTips());
                        switchTips.setTextColor(isEnable ? ListItemAdapter.TITLE_COLOR_ON : ListItemAdapter.COLOR_OFF);
                    }
                    // The radio image is looked for first, so the MaterialSwitch is only looked up
                    // when the row has no radio image.
                    ImageView iamgeSwitch = (ImageView) view.findViewWithTag("RADIOBOX");
                    if (iamgeSwitch != null) {
                        iamgeSwitch.setBackgroundResource(item.isChecked() ? R.drawable.radio_chosen : R.drawable.radio_nor);
                    } else {
                        MaterialSwitch materialSwitch = (MaterialSwitch) view.findViewWithTag("MaterialSwitch");
                        if (materialSwitch != null) {
                            materialSwitch.setCheck(item.isChecked());
                        }
                    }
                    // Slider rows always use the on colours whatever their enabled flag, and the
                    // slider takes touches only while the item is checked. This block assumes the
                    // title, summary and switch-tips views exist in the slider layout.
                    MaterialSlider sb = (MaterialSlider) view.findViewById(R.id.seekbar);
                    if (sb != null) {
                        title.setTextColor(ListItemAdapter.TITLE_COLOR_ON);
                        tips.setTextColor(ListItemAdapter.SUMMARY_COLOR_ON);
                        switchTips.setTextColor(ListItemAdapter.SUMMARY_COLOR_ON);
                        sb.setValue(item.getSliderValue());
                        sb.setTouchable(item.isChecked());
                    }
                }
            }
        }
    }

    /**
     * @param id item的id值
     * @return 若果找到则返回item, 否则返回null
     */
    public ListItem findItem(int id) {
        // Returns null before parseXml has run and for any id that is not in the XML.
        return (itemsById != null) ? itemsById.get(id, null) : null;
    }

    public abstract int getHeaderXml();

    /**
     * Returns the live list held by this fragment, not a copy.
     */
    public List<ListItem> getItems() {
        return items;
    }

    /**
     * 从当前items中移除指定项目
     *
     * @param itemID 要移除的项目ID
     */
    protected void removeItem(int itemID) {

        if (items != null) {
            for (ListItem item : items) {
                if (item.getId() == itemID) {
                    // The loop breaks right after the removal, so the for-each iterator is not
                    // advanced over the changed list. Only the first item with the id is removed,
                    // and the adapter is not notified here.
                    items.remove(item);
                    break;
                }
            }
        }
    }

}
