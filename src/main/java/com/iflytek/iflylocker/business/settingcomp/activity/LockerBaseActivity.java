/*
 * Serves as the shared base screen for the settings activities: it inflates a root RelativeLayout
 * holding a title bar and a status-bar spacer, sets the selected lock-screen wallpaper as its
 * background, and makes that root the content view. Subclasses call super.onCreate first and then
 * setContentView(int), which adds their layout inside the root below the title bar, so mRoot must
 * exist before any subclass layout is added. A broadcast receiver registered in onCreate and
 * unregistered in onDestroy redraws the wallpaper background when the refresh action arrives.
 * loadHeadersFromResource turns a preference-headers XML resource into SettingItem entries that
 * subclasses feed to their list adapters.
 */
package com.iflytek.iflylocker.business.settingcomp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.blc.util.xml.XmlUtils;
import com.iflytek.lockscreen.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.SettingItem;
import unnamed.WallpaperManager2;
import unnamed.LockerHelper2;
import unnamed.ViaFlyLog;

public class LockerBaseActivity extends Activity {
	
	private static final String TAG = "LockerBaseActivity";
	// 顶部左侧区域控件
	protected RelativeLayout mTitleContainer;
	// 根布局
	protected RelativeLayout mRoot;
	// 返回按钮图片
	protected ImageView mBackImageView;
	/**
	 * Second image in the title area, dimmed in onCreate.
	 */
	protected ImageView mLxImageView;
	// 通知栏
	protected View mNotificationView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置无标题
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Inflated with a null parent, so mRoot is the top-level view later passed to
		// setContentView(View).
		mRoot = (RelativeLayout) getLayoutInflater().inflate(R.layout.locker_base_activity, null);
		//加载锁屏背景
		mRoot.setBackgroundDrawable(new BitmapDrawable(WallpaperManager2.getSelectedWallpaper(LockerBaseActivity.this)));
		//加载顶部左侧区域
		mTitleContainer = (RelativeLayout) mRoot.findViewById(R.id.setting_title_left_area);
		//加载返回图片
		mBackImageView = (ImageView) mRoot.findViewById(R.id.imgv_back);
		mLxImageView = (ImageView) mRoot.findViewById(R.id.imgv_lx);
		//加载通知栏
		mNotificationView = mRoot.findViewById(R.id.notification_bar);
		//修改通知栏高度 在4.1以及一被下沉到statusbar下面了
		if(LockerHelper2.getSdkVersion() >= 16 ){
			mRoot.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);  
			mNotificationView.getLayoutParams().height = LockerHelper2.getStatusBarHeight(); 
		}else{
			mNotificationView.getLayoutParams().height = 0;
		}
		setTitleContainerClickAction();
		//加载背景
		//此处statusbar 可能已经隐藏
		if(LockerHelper2.getSdkVersion() >=19){
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mNotificationView.setBackgroundColor(getResources().getColor(R.drawable.ls_setting_title));
		}
		// Alpha runs from 0 to 255, so 40 leaves the image about 16 percent opaque.
		mLxImageView.getDrawable().setAlpha(40);
		//内容设置到顶部
		setContentView(mRoot);
		// Registered last; onDestroy unregisters this same receiver, so the two calls must stay
		// paired.
		registerReceiver();
	}

	/**
	 * Reacts only to the wallpaper refresh action, checking the intent and its action for null
	 * first; any other broadcast is ignored.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context ctx, Intent it) {
			if (it != null && it.getAction() != null && it.getAction().equals("com.iflytek.lockscreen.ACTION_REFRESH_WALLPAGER")) {
				ViaFlyLog.debug(TAG,"ACTION_REFRESH_WALLPAGER\u3000receive");
				updateBackground();
			}
		}
	};

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.iflytek.lockscreen.ACTION_REFRESH_WALLPAGER");
		registerReceiver(mReceiver, filter);
	}
 
	/**
	 * Routes clicks anywhere in the left title area to onClickTitleLeftButton, which subclasses
	 * may override; by default it finishes the activity.
	 */
	private void setTitleContainerClickAction() {
		mTitleContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickTitleLeftButton();
			}
		});
	}

	/**
	 * Wraps each subclass layout in match-parent params with a BELOW rule on the title bar and
	 * appends it to mRoot instead of replacing the window content, so the title bar, spacer and
	 * background stay. Calling it before super.onCreate would hit a null mRoot.
	 */
	@Override
	public void setContentView(int layoutResID) {
		View child = getLayoutInflater().inflate(layoutResID, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.BELOW, R.id.setting_title_bar);
		mRoot.addView(child, params);
	}
	
	/**
	 * Paired with onPause below so the MobclickAgent analytics agent sees matching resume and
	 * pause events for this activity.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
	
	/*
	 * 点击顶部左侧返回按钮项时执行的操作，供子类重载
	 */
	protected void onClickTitleLeftButton() {
		finish();
	}
	
	/*
	 * 设置标题文字
	 */
	protected void setTitle(String titleName) {
		// Looks up the title text view inside the title container on each call; the container must
		// hold a view with id tv_title, or setText throws a NullPointerException.
		TextView settingTitleView = (TextView) mTitleContainer.findViewById(R.id.tv_title);
		settingTitleView.setText(titleName);
	}
	
	protected void updateBackground(){
		// Re-reads the selected wallpaper and wraps it in a new BitmapDrawable; the old background
		// is cleared first, before the new one is set.
		mRoot.setBackgroundDrawable(null);
		mRoot.setBackgroundDrawable(new BitmapDrawable(WallpaperManager2.getSelectedWallpaper(LockerBaseActivity.this)));
	}
	
    /*
     * preference.xml解析处理函数
     */
    protected void loadHeadersFromResource(int resid, List<SettingItem> target) {
        // The parser is opened from the resource and closed in the finally block whatever the
        // outcome; parse and IO errors are rethrown as RuntimeException.
        XmlResourceParser parser = null;
        try {
            parser = getResources().getXml(resid);
            AttributeSet attrs = Xml.asAttributeSet(parser);

            int type;
            // Skips the prolog and any non-start events so the first element can be checked; an
            // empty document leaves getName returning null and fails the root check.
            while ((type=parser.next()) != XmlPullParser.END_DOCUMENT
                   && type != XmlPullParser.START_TAG) {
                // Parse next until start tag is found
            }

            String nodeName = parser.getName();
            if (!"preference-headers".equals(nodeName)) {
                throw new RuntimeException(
                        "XML document must start with <preference-headers> "
                        + "tag; found" + nodeName + " at " + parser.getPositionDescription());
            }

            // Depth of the root element; the loop ends at the END_TAG back at this depth, and
            // closing tags and text inside are passed over. Elements other than header are handed
            // to XmlUtils.skipCurrentTag.
            final int outerDepth = parser.getDepth();
            while ((type=parser.next()) != XmlPullParser.END_DOCUMENT
                   && (type != XmlPullParser.END_TAG || parser.getDepth() > outerDepth)) {
                if (type == XmlPullParser.END_TAG
                        || type == XmlPullParser.TEXT) {
                    continue;
                }

                String nodeNameToParse = parser.getName();
                if ("header".equals(nodeNameToParse)) {
                    SettingItem header = SettingItem.create();

                    Intent intent = null;

                    // Attribute indices read below: 0 id, 1 title text with its resource id kept
                    // as iconResId, 2 summary text with its resource id kept as titleResId, 3
                    // summaryResId, 4 switchRes, 5 target class name, 6 new-feature flag, 7 status
                    // type.
                    TypedArray sa = getResources().obtainAttributes(attrs, R.styleable.preferenceHeaderAttrs);
                    // -1 marks a header without an id; callers compare itemId against R.id values,
                    // so such a header matches none of them.
                    header.itemId = sa.getResourceId(0, -1);
                    TypedValue tv = sa.peekValue(1);
                    if (tv != null && tv.type == TypedValue.TYPE_STRING) {
                        if (tv.resourceId != 0) {
                            header.iconResId = tv.resourceId;
                        }
                        header.setTitle(tv.string.toString());
                    }
                    tv = sa.peekValue(2);
                    if (tv != null && tv.type == TypedValue.TYPE_STRING) {
                        if (tv.resourceId != 0) {
                            header.titleResId = tv.resourceId;
                        }
                        header.setSummary(tv.string.toString());
                    }
                    
                	//新功能标识
                	tv = sa.peekValue(6);
                	if(tv != null && tv.type == TypedValue.TYPE_STRING) {
                		// Boolean.valueOf gives true only for the text "true" in any letter case;
                		// any other value yields false.
                		header.setNewFeature(Boolean.valueOf(tv.string.toString()));
                	}
                	
                	//状态类型
                	tv = sa.peekValue(7);
                	if(tv != null && tv.type == TypedValue.TYPE_STRING) {
                		header.setStatusType(tv.string.toString());
                	}
                	
                    // The summary and switch resource ids are read only when the attribute is a
                    // string value; otherwise -1 marks them as absent.
                    tv = sa.peekValue(3);
                    if (tv != null && tv.type == TypedValue.TYPE_STRING) {
                        header.summaryResId = sa.getResourceId(3,0);
                    } else {
                        header.summaryResId = -1;
                    }
                    
                    tv = sa.peekValue(4);
                    if (tv != null && tv.type == TypedValue.TYPE_STRING) {
                        header.switchRes = sa.getResourceId(4,0);
                    } else {
                        header.switchRes = -1;
                    }
 
                    
                    // A class name that cannot be loaded is only logged; the header is still
                    // added, with no intent set.
                    tv = sa.peekValue(5);
                    if (tv != null && tv.type == TypedValue.TYPE_STRING)  {
                        String classNameStr = tv.string.toString();
                        
                        intent = new Intent();
                        try {
                            intent.setClass(this, Class.forName(classNameStr));
                            // With NEW_TASK, CLEAR_TOP and SINGLE_TOP, a target activity already
                            // in the task has the activities above it cleared and its existing
                            // instance receives the intent.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP 
                                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            header.intent = intent;
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } 
                    // Recycled before the header is added, so the TypedArray is released for every
                    // header, including when the class lookup failed.
                    sa.recycle();

                    target.add(header);
                } else {
                    XmlUtils.skipCurrentTag(parser);
                }
            }

        } catch (XmlPullParserException e) {
            throw new RuntimeException("Error parsing headers", e);
        } catch (IOException e) {
            throw new RuntimeException("Error parsing headers", e);
        } finally {
            if (parser != null) parser.close();
        }
    }
}
