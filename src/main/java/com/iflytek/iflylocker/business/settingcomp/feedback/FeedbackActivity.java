/*
 * Shows a feedback screen with a chat-style list of the user's messages and developer replies from
 * the Umeng default conversation, plus fields for a suggestion and a contact. Submitting adds the
 * text to the conversation, syncs it and also sends it through BlcFeedbackAdapter; the list is
 * then refreshed by posting a message to UiHandler. A global layout listener compares the visible
 * window bottom with the root view height to detect the soft keyboard and reflows the form, again
 * through handler messages. The contact is read from the agent's stored user info at creation and
 * written back on submit and in onDestroy.
 */
package com.iflytek.iflylocker.business.settingcomp.feedback;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.blc.feedback.FeedbackType;
import com.iflytek.iflylocker.business.settingcomp.activity.LockerBaseActivity;
import com.iflytek.iflylocker.business.settingcomp.cutomcode.dialog.GetRequestCodeFromFeedbackDialog;
import com.iflytek.lockscreen.R;
import com.iflytek.lockscreen.common.blc.adapter.BlcFeedbackAdapter;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.FeedbackNotifier;
import unnamed.LockerHelper2;
import unnamed.LockerLogHelper;

public class FeedbackActivity extends LockerBaseActivity implements TextWatcher,View.OnClickListener{
	/**
	 * Key for the contact in the user info contact map; setContactText reads it and saveUserInfo
	 * writes it.
	 */
	private static final String KEY_UMENG_CONTACT_INFO_PLAIN_TEXT = "plain";
	// 数据实体
	private Conversation mConversation;
	private FeedbackAgent mAgent;
	/**
	 * Snapshot of the conversation replies that ReplyListAdapter reads; it is reassigned after
	 * each submit or received reply so the adapter sees the new list.
	 */
	private List<Reply> mReplyList;
	private Toast mToast;

	// UI
	private ListView mFeedbackReplyList;

	private EditText mTxtContact;
	private EditText mTxtInfo;
	private Button mBtnSubmit;

	private RelativeLayout mBtnAccessQQ;

	private RelativeLayout mLayoutFeedback;

	private ReplyListAdapter mFeedbackReplyListAdapter;
	private UiHandler mUIhandler;
	private ImageView mImgGuide;

	/**
	 * Last visible window bottom seen by resize; it starts at 0, so the first layout pass always
	 * applies a layout.
	 */
	private int usableHeightPrevious;
	/**
	 * Root of the inflated feedback layout; its tree observer drives resize.
	 */
	private RelativeLayout mChildOfContent;

	private static final String NO_FEEDBACK_TOAST_TEXT = "请填写建议，我们将用心聆听";
	private static final String NO_CONTACT_TOAST_TEXT = "请填写联系方式，以便即时与您沟通";
	
	private BlcFeedbackAdapter               mFeedbackAdapter;

	/* Called when activity is created */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载页面布局
		setContentView(R.layout.feedback);
		setTitle(getResources().getString(R.string.feedback));
		// The cast requires the root element of R.layout.feedback to be a RelativeLayout.
		mChildOfContent = (RelativeLayout) ((FrameLayout) this
				.findViewById(android.R.id.content)).getChildAt(0);
		// Fires on every layout pass; resize skips all work unless the visible height changed.
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						FeedbackActivity.this.resize();
					}
				});

		mLayoutFeedback = (RelativeLayout) this
				.findViewById(R.id.layout_feedback);
		mTxtInfo = (EditText) this.findViewById(R.id.et_feedback_info);
		mTxtInfo.requestFocus();
		mTxtInfo.addTextChangedListener(this);
		mTxtContact = (EditText) this.findViewById(R.id.et_feedback_contact);
		mTxtContact.addTextChangedListener(this);
		mBtnSubmit = (Button) this.findViewById(R.id.btn_feedback_submit);
		mBtnSubmit.setOnClickListener(this);

		mBtnAccessQQ = (RelativeLayout) this
				.findViewById(R.id.layout_feedback_access_qq_area);
		mBtnAccessQQ.setOnClickListener(this);
		mImgGuide = (ImageView) this.findViewById(R.id.img_feedback_guide);
		mUIhandler = new UiHandler(this);
		mAgent = new FeedbackAgent(this);
		mConversation = mAgent.getDefaultConversation();
		// Must follow the creation of mAgent, because setContactText reads the agent's user info;
		// the text listener added above also fires here and sets button and font state.
		this.setContactText();

		mFeedbackReplyList = (ListView) findViewById(R.id.feedback_reply_list);
		// The list is assigned before the adapter is built because getCount reads it; selecting
		// position getCount scrolls to the last reply.
		mReplyList = mConversation.getReplyList();
		mFeedbackReplyListAdapter = new ReplyListAdapter(this);
		mFeedbackReplyList.setAdapter(mFeedbackReplyListAdapter);
		mFeedbackReplyList.setSelection(mFeedbackReplyListAdapter.getCount());
		showFeedBackGuide(mFeedbackReplyListAdapter.getCount());
		mFeedbackAdapter = new BlcFeedbackAdapter(this);
		
		// 如果需要获取请求码，弹出对话框
		handleRequestCodeTips();
	}

	/**
	 * 处理获取请求码小贴士
	 */
	private void handleRequestCodeTips() {
		// Only when the activity was started with GET_REQUEST_CODE set to true; the dialog
		// activity opens 200 ms later through a handler on the main looper.
		if (getIntent() != null
				&& getIntent().getBooleanExtra("GET_REQUEST_CODE", false)) {
			new Handler().postDelayed(new Runnable(){

				@Override
				public void run() {
					Intent intent = new Intent(FeedbackActivity.this, GetRequestCodeFromFeedbackDialog.class);
					FeedbackActivity.this.startActivity(intent);
				}
				
			}, 200);
		}
	}

	/* Called when activity is resumed */
	@Override
	protected void onResume() {
		super.onResume();
		// The keyboard starts hidden, and ADJUST_RESIZE makes the window shrink when it opens,
		// which is the change resize detects.
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
								| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Sync fetches developer replies; onReceiveDevReply reloads the snapshot, refreshes the
		// list through message 3 and clears the reply notification.
		mConversation.sync(new Conversation.SyncListener() {

			@Override
			public void onSendUserReply(List<Reply> arg0) {

			}

			@Override
			public void onReceiveDevReply(List<DevReply> arg0) {
				// reset reply list
				mReplyList = mConversation.getReplyList();

				// update feedback reply list
				Message msg = mUIhandler.obtainMessage(3);
				mUIhandler.sendMessage(msg);
				//release replay notification
				FeedbackNotifier.cancelReplyNotification(getApplicationContext());
			}
		});
	}

	/* Called when activity is paused */
	@Override
	protected void onPause() {
		super.onPause();

		// While paused the window no longer resizes for the keyboard, and the keyboard is
		// dismissed.
		this.getWindow()
				.setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
								| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// hide systyem keyboard
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mTxtContact.getWindowToken(), 0);
	}

	/* Called when activity is destroyed */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages and runnables so the handler does not touch views after
		// destruction.
		mUIhandler.removeCallbacksAndMessages(null);

		// save user contact info
		String contant = (mTxtContact.getText().toString() + "").trim();
		this.saveUserInfo(contant);
	}

	// 显示FeedBackGuide
	private void showFeedBackGuide(int size) {
		// The guide image is visible only when there are no replies.
		if (0 == size) {
			mImgGuide.setVisibility(View.VISIBLE);
		} else {
			mImgGuide.setVisibility(View.INVISIBLE);
		}
	}

	// 隐藏FeedBackGuide
	private void hideFeedBackGuide() {
		mImgGuide.setVisibility(View.INVISIBLE);

	}

	// set contact info text
	private void setContactText() {
		if (mAgent.getUserInfo() != null) {
			// Only the first line is kept, so a stored "123\nabc" shows as "123"; the 16/18 font
			// sizes match afterTextChanged.
			String contact = mAgent.getUserInfo().getContact()
					.get(KEY_UMENG_CONTACT_INFO_PLAIN_TEXT);
			if (contact != null) {
				if (contact.contains("\n")) {
					contact = contact
							.substring(0, contact.indexOf("\n"));
				}
				mTxtContact.setText(contact);
				if (contact.length() == 0) {
					mTxtContact.setTextSize(16f);
				} else
					mTxtContact.setTextSize(18f);
			}
		}
	}

	// 保存联系方式
	private void saveUserInfo(String contant) {
		// The existing info and map are reused so other contact keys survive; new ones are created
		// only when absent.
		UserInfo info = mAgent.getUserInfo();
		if (info == null) {
			info = new UserInfo();
		}
		Map<String, String> contact = info.getContact();
		if (contact == null) {
			contact = new HashMap<String, String>();
		}
		contact.put(KEY_UMENG_CONTACT_INFO_PLAIN_TEXT, contant);
		info.setContact(contact);
		mAgent.setUserInfo(info);
	}

	// submit feedback
	private void submit() {
		// Checks run in order: an empty suggestion toasts first, then an empty contact. A
		// non-empty contact is saved even when the suggestion is missing.
		String info = (mTxtInfo.getText().toString() + "").trim();
		String contant = (mTxtContact.getText().toString() + "").trim();

		// save user contact info
		if (contant.length() != 0) {
			this.saveUserInfo(contant);
		}
		if (info.length() == 0) {
			// Cancelling the previous toast keeps repeated taps from queueing toasts.
			if (mToast != null) {
				mToast.cancel();
				mToast = null;
			}
			mToast = Toast.makeText(FeedbackActivity.this,
					FeedbackActivity.NO_FEEDBACK_TOAST_TEXT, Toast.LENGTH_SHORT);
			mToast.show();
		} else if (contant.length() == 0) {
			if (mToast != null) {
				mToast.cancel();
				mToast = null;
			}
			mToast = Toast.makeText(FeedbackActivity.this,
					FeedbackActivity.NO_CONTACT_TOAST_TEXT, Toast.LENGTH_SHORT);
			mToast.show();
		} else {
			// add user comment to reply list
			mConversation.addUserReply(info);
			mConversation.sync(null);

			// reset reply list
			mReplyList = mConversation.getReplyList();
			// The same text and contact are also sent as a suggestion through the Blc feedback
			// adapter.
			mFeedbackAdapter.feedback(null, FeedbackType.SUGGESTION, info, contant, null);
			// update feedback reply list
			Message msg = mUIhandler.obtainMessage(0);
			mUIhandler.sendMessage(msg);
		}

	}

	// 访问qq群
	public static void accessQQ(Context context) {
		// Opens the group page with a view intent and logs the entry; any exception from
		// startActivity, such as no app handling the link, is swallowed.
		Intent it = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://jq.qq.com/?_wv=1027&k=bMSviz"));
		LockerLogHelper.getInstance(context).logFeedbackEntry(true);
		
		try {
			context.startActivity(it);
		} catch (Exception e) {
		}
	}

	// 访问贴吧（地址为占位）
	public static void accessTieba(Context context) {
		// Same as accessQQ but without logging.
		Intent it = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://tieba.baidu.com/f?kw=example"));
		try {
			context.startActivity(it);
		} catch (Exception e) {
		}
	}

	// resize relative layout 
	private void resize() {
		// Example: root height 1920 and visible bottom 1100 give a difference of 820, above 1920/4
		// = 480, so the keyboard is taken as open. The form gets an 820 px bottom margin to sit
		// above it, and the guide is hidden via message 2. With bottom 1850 the difference is 70,
		// so the form is anchored above mBtnAccessQQ, and message 1 shows the guide again if the
		// list is empty.
		int usableHeightNow = computeUsableHeight();
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView()
					.getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow;
			if (heightDifference > (usableHeightSansKeyboard / 4)) {
				RelativeLayout.LayoutParams LayoutParamsForContact = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				LayoutParamsForContact.bottomMargin = heightDifference;
				LayoutParamsForContact.topMargin = LockerHelper2.dpToPx(15);

				mLayoutFeedback.setLayoutParams(LayoutParamsForContact);
				mImgGuide.setVisibility(View.INVISIBLE);
				// update feedback reply list
				Message msg = mUIhandler.obtainMessage(2);
				mUIhandler.sendMessage(msg);

			} else {
				RelativeLayout.LayoutParams LayoutParamsForContact = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				LayoutParamsForContact.addRule(RelativeLayout.ABOVE,
						mBtnAccessQQ.getId());
				LayoutParamsForContact.bottomMargin = LockerHelper2.dpToPx(5);

				LayoutParamsForContact.topMargin = LockerHelper2.dpToPx(15);

				mLayoutFeedback.setLayoutParams(LayoutParamsForContact);
				// update feedback reply list
				Message msg = mUIhandler.obtainMessage(1);
				mUIhandler.sendMessage(msg);

			}

			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeightNow;
		}

	}

	// compute visible screen height now
	private int computeUsableHeight() {
		// The visible frame's bottom shrinks when the keyboard covers part of the window.
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return r.bottom;
	}

	// 滑动到最后一条Item
	private void updateAdapter() {
		mFeedbackReplyListAdapter.notifyDataSetChanged();
		// Selection is posted so it runs after the list has handled notifyDataSetChanged and knows
		// the new count.
		mFeedbackReplyList.post(new Runnable() {

			@Override
			public void run() {
				mFeedbackReplyList.setSelection(mFeedbackReplyListAdapter
						.getCount());
			}
		});
	}

	/**
	 * Static with a weak reference so queued messages do not hold the activity. Codes: 0 after a
	 * submit, 1 keyboard closed, 2 keyboard open, 3 developer reply received.
	 */
	static class UiHandler extends Handler {
		private WeakReference<FeedbackActivity> activityRef;

		public UiHandler(FeedbackActivity activity) {
			activityRef = new WeakReference<FeedbackActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FeedbackActivity act = activityRef.get();
			switch (msg.what) {
			case 0:
				act.updateAdapter();
				act.mTxtInfo.setText("");
				act.mTxtInfo.requestFocus();
				break;
			case 1:
				act.updateAdapter();
				act.showFeedBackGuide(act.mFeedbackReplyListAdapter.getCount());
				break;
			case 2:
				act.updateAdapter();
				act.hideFeedBackGuide();
				break;
			case 3:
				act.updateAdapter();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Inner class so it always reads the activity's current mReplyList field rather than a copy.
	 */
	class ReplyListAdapter extends BaseAdapter {
		LayoutInflater inflater;
		Context context;

		public ReplyListAdapter(Context c) {
			context = c;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mReplyList == null ? 0 : mReplyList.size();
		}

		@Override
		public Object getItem(int position) {
			return mReplyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReplyViewHolder holder = null;
			// Recycled rows reuse the holder stored in the tag instead of looking up the TextView
			// again.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.feedback_list_item,
						null);
				holder = new ReplyViewHolder();
				holder.contentView = (TextView) convertView
						.findViewById(R.id.feedback_reply_content);
				convertView.setTag(holder);
			} else {
				holder = (ReplyViewHolder) convertView.getTag();
			}

			Reply reply = mReplyList.get(position);

			// Fresh params on each call, because a recycled row may carry the other side's
			// alignment rule.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);

			// Developer replies sit on the left with the left bubble; all other replies, the
			// user's, sit on the right.
			if (reply instanceof DevReply) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				holder.contentView.setLayoutParams(layoutParams);
				holder.contentView
						.setBackgroundResource(R.drawable.feedback_reply_left_bg);
			} else {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.contentView.setLayoutParams(layoutParams);
				holder.contentView
						.setBackgroundResource(R.drawable.feedback_reply_right_bg);
			}

			holder.contentView.setText(reply.getContent());
			// Extra bottom padding of 25 dp, against 15 dp on the other sides.
			holder.contentView.setPadding(LockerHelper2.dpToPx(15),
					LockerHelper2.dpToPx(15), LockerHelper2.dpToPx(15),
					LockerHelper2.dpToPx(25));
			return convertView;
		}

		class ReplyViewHolder {
			TextView contentView;
		}
	}



	/**********************************************************************************
	 ************** Listener for Views****************
	 ***********************************************************************************/

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// To Nothing
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// To Nothing
	}

	@Override
	public void afterTextChanged(Editable s) {
		// One watcher serves both fields, so both are re-read whichever one changed.
		String info = (mTxtInfo.getText().toString() + "").trim();
		String contant = (mTxtContact.getText().toString() + "").trim();

		if (info.length() == 0) {
			mTxtInfo.setTextSize(16f);
		} else {
			mTxtInfo.setTextSize(18f);
		}

		if (contant.length() == 0) {
			mTxtContact.setTextSize(16f);
		} else {
			mTxtContact.setTextSize(18f);
		}
		//反馈按钮显示开关
		if (!(info.length() != 0 && contant.length() != 0)) {
				mBtnSubmit.setBackgroundResource(R.drawable.feedback_submit_btn_dis);
		} else
			mBtnSubmit.setBackgroundResource(R.drawable.feedback_submit_bg);
	}

	@Override
	public void onClick(View v) {
		// Separate checks rather than else-if, but a view can match only one of the two.
		if (v == mBtnSubmit) {
			submit();
		}
		if (v == mBtnAccessQQ) {
			accessQQ(this);
		}
	}

}
