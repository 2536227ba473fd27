/*
 * Builds the settings "About" page. The base class turns the about header XML into list rows, and
 * the check-update row is enabled or dimmed according to the version adapter. Row taps reach
 * onItemClick, which opens the thanks or feedback pages, shows the new-version prompt, or hands
 * off to the QQ, WeChat or Tieba helpers.
 */
package com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment;

import android.os.Bundle;

import com.iflytek.iflylocker.business.settingcomp.activity.LockerAboutThankDialog;
import com.iflytek.iflylocker.business.settingcomp.feedback.FeedbackActivity;
import com.iflytek.lockscreen.R;

import unnamed.HeaderListController;
import unnamed.ListItem;
import com.iflytek.lockscreen.common.blc.adapter.BlcVersionAdapter;
import unnamed.WeChatAction;

public class AboutSettingsFragment extends LockerBaseFragment implements HeaderListController.ItemClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run after super.onCreate, because findItem only finds rows once the base class
        // has parsed and indexed the header XML.
        initCheckUpdateItem();
        initController();
    }

    private void initCheckUpdateItem() {
        ListItem checkUpdateItem = findItem(R.id.settings_check_update);
        // The row's enabled state follows isNeedShowUpdate2; refreshItem draws the title
        // and summary in the off color when it is false.
        checkUpdateItem.setEnabled(BlcVersionAdapter.getInstance(getActivity()).isNeedShowUpdate2());
    }

    private void initController() {
        // The fragment implements HeaderListController.ItemClickListener, which is how onItemClick
        // below receives row taps.
        setController(new HeaderListController(this, this));
    }

    @Override
    public void onItemClick(ListItem item, int position) {
        int itemID = item.getId();

        // Ids with no case here are ignored, and no case tests item.isEnabled(), unlike
        // openActivityIfEnabled in the base class.
        switch (itemID) {
            case R.id.settings_thanks:
                openActivity(LockerAboutThankDialog.class);
                break;
            case R.id.settings_feedback:
                openActivity(FeedbackActivity.class);
                break;
            case R.id.settings_check_update:
                BlcVersionAdapter.getInstance(getActivity()).showNewVersion(getActivity());
                break;
            case R.id.settings_join_qq_group:
                FeedbackActivity.accessQQ(getActivity());
                break;
            case R.id.settings_follow_wechat:
                new WeChatAction(getActivity()).launch();
                break;
            case R.id.settings_follow_tieba:
                FeedbackActivity.accessTieba(getActivity());
                break;
        }
    }

    @Override
    public int getHeaderXml() {
        // The base class parses this XML resource in onCreate to build this page's rows.
        return R.xml.new_settings_about_headers;
    }
}
