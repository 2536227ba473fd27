/*
 * Help settings page that relies fully on the base class: it supplies the title, the
 * settings_use_help_headers list and a UseHelpHeaderClickHandler, and leaves summaries unchanged.
 */
package com.iflytek.iflylocker.business.settingcomp.activity;

import com.iflytek.lockscreen.R;

import unnamed.HeaderClickHandler;
import unnamed.UseHelpHeaderClickHandler;

public class LockerUseHelpSettingActivity extends LockerBaseSettingActivity {

	@Override
	protected void updateHeaderSummaries() {

	}

	@Override
	protected String getPageTitle() {
		return "使用帮助";
	}

	@Override
	protected int getHeadersXmlRes() {
		return R.xml.settings_use_help_headers;
	}

	@Override
	protected HeaderClickHandler createClickHandler() {
		return new UseHelpHeaderClickHandler(this);
	}

}
