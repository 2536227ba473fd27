/*
 * Shows one group of themes under a title taken from the launching intent's "type" extra, and
 * picks one of two presenters to fill the same inflated layout. loadDataBeforeView must run before
 * loadContentView, because the title and the presenter choice both read themeType. When a result
 * arrives with request code 1 and RESULT_OK, the position under "intent_key_delete_pos" is passed
 * to the password presenter so it can drop that entry.
 */
package com.iflytek.iflylocker.business.settingcomp.themecode.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.iflytek.iflylocker.business.LockerNewBaseActivity;
import com.iflytek.lockscreen.R;

import unnamed.MyPasswordThemePresenter;
import unnamed.ThemeGroupPresenter;

public class GroupThemeActivity extends LockerNewBaseActivity {

	/**
	 * 每种主题的presenter
	 */
	private ThemeGroupPresenter themeGroupPresenter;

	/**
	 * 我的口令界面的presenter
	 */
	private MyPasswordThemePresenter passwordPresenter;

	/**
	 * 主题类型
	 */
	private String themeType;

	/**
	 * 对应的view
	 */
	private View contentView;

	@Override
	protected View loadContentView() {
		setBaseTitle(themeType);
		contentView = LayoutInflater.from(this).inflate(R.layout.recommand_fragment,
				null);

		// Each instance creates only one of the two presenters, so the other field stays null; the
		// null checks in onDestroy and onActivityResult depend on this.
		if ("\u6211\u7684\u53e3\u4ee4".equals(themeType)) {
			passwordPresenter = new MyPasswordThemePresenter(contentView,
					this);
		} else {
			themeGroupPresenter = new ThemeGroupPresenter(contentView, this,
					themeType);
		}
		return contentView;
	}

	@Override
	protected void loadDataBeforeView() {
		themeType = this.getIntent().getStringExtra("type");
	}

	@Override
	protected void onMenuIconClick() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (themeGroupPresenter != null) {
			themeGroupPresenter.release();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1
				&& resultCode == RESULT_OK) {
			// 删除主题后，返回主题界面，删除对应的主题
			int deletePos = data.getIntExtra("intent_key_delete_pos",
					-1);
			if (passwordPresenter != null) {
				passwordPresenter.removeTheme(deletePos);
			}
		}

	}

}
