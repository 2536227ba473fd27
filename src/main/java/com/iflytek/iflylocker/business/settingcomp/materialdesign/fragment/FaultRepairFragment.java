/*
 * Builds the fault repair settings page. The base class builds its rows from the fault repair
 * header XML; this fragment keeps the parsed item list, registers a HeaderListController, and
 * ignores every row tap.
 */
package com.iflytek.iflylocker.business.settingcomp.materialdesign.fragment;

import android.os.Bundle;

import com.iflytek.lockscreen.R;

import java.util.List;

import unnamed.HeaderListController;
import unnamed.ListItem;

public class FaultRepairFragment extends LockerBaseFragment implements HeaderListController.ItemClickListener {

    private List<ListItem> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = getItems();
        setController(new HeaderListController(this, this));
    }

    @Override
    public void onItemClick(ListItem item, int position) {

    }


    @Override
    public int getHeaderXml() {
        return R.xml.new_settings_fault_repair_headers;
    }
}
