// Stand-in for the Umeng social share SDK: the activity WeChat returns to after a share.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * WeChat opens this activity to hand back a result; the stand-in takes no result from it, so it
 * closes at once.
 */
public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
