package com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment;

import android.os.Bundle;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerAboutThankDialog;
import com.iflytek.iflylocker.business.settingcomp.feedback.FeedbackActivity;
import com.iflytek.lockscreen.R;

import unnamed.CommunityLinks;
import unnamed.HeaderListController;
import unnamed.ListItem;
import unnamed.UpdateChecker;

public class AboutSettingsFragment extends LockerBaseFragment implements HeaderListController.ItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first: the base class parses the header XML there, and findItem
        // returns null for every id until then.
        super.onCreate(savedInstanceState);
        initCheckUpdateItem();
        initController();
    }

    private void initCheckUpdateItem() {
        ListItem checkUpdateItem = findItem(R.id.settings_check_update);
        // The row's enabled state follows UpdateChecker.hasNewVersion; refreshItem draws the title
        // and summary in the off color when it is false.
        checkUpdateItem.setEnabled(UpdateChecker.hasNewVersion(getActivity()));
    }

    private void initController() {
        // This fragment is both the owner and the row click listener.
        setController(new HeaderListController(this, this));
    }

    @Override
    public void onItemClick(ListItem item, int position) {
        int itemID = item.getId();

        // Ids not listed here are ignored.
        switch (itemID) {
            case R.id.settings_thanks:
                openActivity(LockerAboutThankDialog.class);
                break;
            case R.id.settings_feedback:
                openActivity(FeedbackActivity.class);
                break;
            case R.id.settings_check_update:
                UpdateChecker.checkUpdate(getActivity());
                break;
            case R.id.settings_join_qq_group:
                CommunityLinks.joinQqGroup(getActivity());
                break;
            case R.id.settings_follow_wechat:
                CommunityLinks.openWechat(getActivity());
                break;
            case R.id.settings_follow_tieba:
                CommunityLinks.openTieba(getActivity());
                break;
        }
    }

    @Override
    public int getHeaderXml() {
        return R.xml.new_settings_about_headers;
    }
}
