/*
 * Handles WeChat callbacks entirely through the inherited WXCallbackActivity.
 */
package com.iflytek.lockscreen.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
