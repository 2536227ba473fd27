/*
 * Panel for editing one shortcut box: a title field, a paged grid of the apps chosen so far with
 * page dots, and a button that commits the selection. It registers itself as a callback on the
 * shared AppsManager singleton. Whenever the manager reports that the app list changed, it
 * rebuilds the pager, adjusts the title and hides itself if the list is empty. Grid cells report
 * deletions back here through RemoveListener, and the panel forwards them to the manager. The
 * layout must supply every child id looked up in initViews.
 */
package com.iflytek.iflylocker.business.settingcomp.shortcutapps.selectedview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iflytek.lockscreen.R;

import java.util.List;

import unnamed.AppInfo;
import unnamed.AppsAdapter;
import unnamed.AppsManager;
import unnamed.AppsSelectedCallback;
import unnamed.CompleteListener;
import unnamed.RemoveListener;
import unnamed.ViaFlyLog;

/**
 * 自定义的当前页面应用选择界面
 */
public class AppsSelectedView extends RelativeLayout implements AppsSelectedCallback,
        RemoveListener {
    // 输入标题名称
    private EditText titleEdit;
    // 完成按钮
    private Button completeButton;
    private RelativeLayout middleLayout;
    // 应用容器的底部布局
    private RelativeLayout bottomLayout;
    // 显示快速应用的的分页控件
    private ViewPager viewPager;
    // Pager中每页内容的适配器
    private AppsAdapter adapter;
    // 分页控件的指示器
    private AppsSelectedIndicator indicator;

    private int currentPage;
    private int lastIndex = -1;
    private AppsManager manager = AppsManager.getInstance();
    private Context context;
    private CompleteListener completeListener;

    public AppsSelectedView(Context context) {
        this(context, null);
    }

    public AppsSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // initViews must run first because updatePager uses the pager and indicator it looks up;
        // the manager callback is registered only after the first pager build.
        initViews();
        updatePager(false);
        bindManager();
    }

    private void initViews() {
        titleEdit = (EditText) findViewById(R.id.shortcut_box_setting_selected_title);
        // Posted rather than run now, so the title is filled in on a later pass of the view's
        // message queue.
        syncTitleLater();

        completeButton = (Button) findViewById(R.id.shortcut_box_setting_selected_complete_button);
        middleLayout = (RelativeLayout) findViewById(R.id.shortcut_box_setting_selected_middle);
        bottomLayout = (RelativeLayout) findViewById(R.id.shortcut_box_setting_selected_bottom);
        viewPager = (ViewPager) findViewById(R.id.shortcut_box_setting_selected_viewpager);
        indicator = (AppsSelectedIndicator) findViewById(R.id.shortcut_box_setting_selected_indicator);

        completeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title is checked before the app list, so with both missing only the title
                // message shows.
                if (isTitleEmpty()) {
                    Toast.makeText(context, "请输入盒子名称", Toast.LENGTH_SHORT).show();
                } else if (isAppListEmpty()) {
                    Toast.makeText(context, "请选择至少一个应用", Toast.LENGTH_SHORT).show();
                } else {
                    submit();
                }
            }
        });

        // An empty listener still makes this view clickable, so taps on blank parts of the panel
        // are consumed here instead of reaching views behind it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public boolean isTitleEmpty() {
        // getTitleText can return null, and TextUtils.isEmpty treats null the same as no text.
        return TextUtils.isEmpty(getTitleText());
    }

    public boolean isAppListEmpty() {
        return manager.getSelectedApps() == null
                || manager.getSelectedApps().size() == 0;
    }

    private void bindManager() {
        manager.addCallback(this);
    }

    private void resetManager() {
        manager.clear();
    }

    // 当前页面的快速应用
    private void updatePager(boolean isAdded) {
        // 在pager中选中并显示当前页面
        adapter = new AppsAdapter(context, manager.getSelectedApps(), this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(pageListener);

        // After an add the pager jumps to the last page. After a removal the page is kept unless
        // it no longer exists: on page 2 of 3, if the last page empties, count becomes 2 and
        // currentPage drops to 1. With no apps left currentPage becomes -1, which selectPage
        // ignores.
        if (isAdded) { // 新增应用，定位到最新的一页
            currentPage = adapter.getCount() - 1;
        } else if (currentPage >= adapter.getCount()) { // 删除应用需要修正指针位置
            currentPage = adapter.getCount() - 1;
        }

        // 分页的指示器
        int count = adapter.getCount();
        // A single page gets no dots: count 1 becomes 0, which clears the indicator.
        if (count <= 1) {
            count = 0;
        }

        indicator.resetPageCount(count);
        viewPager.setCurrentItem(currentPage);
        indicator.selectPage(currentPage);
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int page) {
            // Keeps currentPage in step with swipes so the next updatePager can restore or clamp
            // it.
            currentPage = page;
            viewPager.setCurrentItem(page);
            indicator.selectPage(page);
        }
    };

    private void submit() {
        // Saves and applies the selection before clearing the manager. It then flags the manager
        // modified and committed and stores the title under the manager's current index. The
        // listener is told only after all of this.
        manager.save();
        manager.apply();

        resetManager();
        manager.setModified(true);
        manager.setCommitted(true);
        manager.saveTitle(manager.getCurrentIndex(), getTitleText());

        if (null != completeListener) {
            completeListener.onComplete();
        }
        
        hideKeyboard();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(titleEdit.getWindowToken(), 0);

    }

    public String getTitleText() {
        Editable editable = titleEdit.getText();
        // Returns null only if the field has no Editable.
        return editable == null ? null : editable.toString();
    }

    @Override
    public void onRemove(AppInfo appInfo) {
        // Only tells the manager; the pager and title are redrawn in onAppsUpdated.
        manager.removeApp(appInfo);
    }

    @Override
    public void onAppsUpdated(boolean isAdded, AppInfo appInfo) {
        // The pager is rebuilt first, then the title, so updateTitle reads the manager's list
        // after the change.
        updatePager(isAdded);
        updateTitle(isAdded, appInfo);

        List<AppInfo> appList = manager.getSelectedApps();
        if ((null == appList) || (appList.size() == 0)) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    private void updateTitle(boolean isAdded, AppInfo appInfo) {
        String title = getTitleText();

        // On an add, the new app's name becomes the title only if none is set. On a removal, a
        // title equal to the removed app's name falls back to the first remaining app's name, or
        // is cleared when none remain; any other title is kept.
        if (isAdded) {
            if (TextUtils.isEmpty(title)) { // 只用第一个
                titleEdit.setText(appInfo.name);
            }
        } else { // 删除
            if (! TextUtils.isEmpty(title)) {
                if (title.equals(appInfo.name)) {
                    List<AppInfo> appList = manager.getSelectedApps();
                    if (appList != null && appList.size() != 0) {
                        titleEdit.setText(appList.get(0).name);
                    } else {
                        titleEdit.setText("");
                    }
                }
            }
        }
    }

    private void syncTitleLater() {
        post(new Runnable() {
            @Override
            public void run() {
                ViaFlyLog.info("AppsSelectedView", "setEditText()..");
                // lastIndex remembers which box the title was last synced for. A different index
                // clears the field, and the same index clears it only when that box has no apps.
                int index = manager.getCurrentIndex();
                List<AppInfo> appList = manager.getSelectedApps();

                if (lastIndex == index) { //跟上次一样
                    if (appList == null || appList.size() == 0) {
                        lastIndex = index;
                        titleEdit.setText("");
                    }
                } else {
                    lastIndex = index;
                    titleEdit.setText("");
                }

                // Text left in the field is taken as the user's own title and kept.
                if ((getTitleText()!= null)&&(getTitleText().length() > 0)) { // 用户自己输入了
                    ViaFlyLog.info("AppsSelectedView", "getEditBoxName() != null " + getTitleText());

                    return;
                } else {
                    // Otherwise the first app's name is set, then replaced by the saved page title
                    // unless that title is empty or a single space.
                    String title = manager.getPageTitle(index);

                    if (null != appList && appList.size() > 0) {
                        titleEdit.setText(appList.get(0).name); // 取第一个
                        ViaFlyLog.info("AppsSelectedView", "0....");
                    }

                    if (TextUtils.isEmpty(title) || title.equals(" ")) {

                    } else {
                        titleEdit.setText(title);
                        ViaFlyLog.info("AppsSelectedView", "1....");
                    }

                    ViaFlyLog.info("AppsSelectedView", getTitleText() + " " + index);
                }
            }
        });
    }

    public void setCompleteListener(CompleteListener listener) {
        completeListener = listener;
    }

    /**
     * 根据当前页面应用数量更改布局的显示
     */
    public void refreshCurrentVisibility() {
        // Checks only the apps of the manager's current page, whereas refreshVisibility below
        // checks all selected apps.
        List<AppInfo> currentPageList = manager.getAppsOfPage(manager.getCurrentIndex());
        updateVisibility(currentPageList);
    }

    /**
     * 根据是否有快捷应用更改布局显示或者隐藏
     */
    public void refreshVisibility() {
        List<AppInfo> appList = manager.getSelectedApps();
        updateVisibility(appList);
    }

    private void updateVisibility(List<AppInfo> list) {
        if (null == list || list.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }
}
