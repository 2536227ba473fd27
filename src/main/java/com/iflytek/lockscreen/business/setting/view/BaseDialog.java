/*
 * Activity base that gives its window a dialog style, builds a DialogView, then calls the subclass
 * hooks initViews and bindListeners in that order, so listeners can rely on the views already
 * existing.
 */
package com.iflytek.lockscreen.business.setting.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import unnamed.ViaFlyLog;

public abstract class BaseDialog extends Activity implements View.OnClickListener {

  public DialogView dialogView;

  private boolean dialogEnabled = true;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ViaFlyLog.debug("BaseDialog", "------------->> onCreate()");

    // dialogEnabled is private and has no setter, so this branch always runs.
    if (isDialogEnabled()) {
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFormat(PixelFormat.RGBA_8888);
      dialogView = new DialogView(BaseDialog.this);

      initViews();
      bindListeners();
    }
  }

  protected final boolean isDialogEnabled() {
    return dialogEnabled;
  }

  protected abstract void initViews();

  protected abstract void bindListeners();

}
