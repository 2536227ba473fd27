/*
 * Turns a parsed call command into an action: a result with a number is dialled directly,
 * otherwise the spoken name is looked up and the number of matches decides whether to dial, show a
 * selection list or report an error. Dialling first shows the call acknowledgement view, then a
 * shared timer runs callNumber 1500 ms later, which either opens the system dialer or places the
 * call at once depending on the dual-call setting. The result callback is reported to and then set
 * to null on the lookup and non-call paths. abortCall cancels the timer.
 */
package com.iflytek.lockscreen.base.call;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.iflytek.iflylocker.business.lockercomp.view.contacts.ContactsItem;
import com.iflytek.yd.log.Logging;
import com.iflytek.yd.speech.FilterResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ContactManager;
import unnamed.ContactResult;
import unnamed.ContactSet;
import unnamed.CallHistoryManager;
import unnamed.GlobalFlags;
import unnamed.LockerHelper2;
import unnamed.LockerLogHelper;
import unnamed.LockerServiceHelper;
import unnamed.ResultHandler;
import unnamed.ViaFlyLog;

/**
 * Description: 拨打电话结果处理类<br>
 */
public class CallResultHandler extends ResultHandler {
	/**
	 * Set from each onSuccess result; queryContactInfo reads its contact name.
	 */
	private ContactResult mCallItem;
	private String operation;
	/**
	 * Matches for the spoken name; queryContactInfo adds to, clears or replaces this list, and
	 * onSuccess branches on its size.
	 */
	private List<ContactSet> contactSets = new ArrayList<ContactSet>();
	private static final String TAG = "CallResultHandler";
	private static final boolean DEBUG = true;
	/**
	 * Created on the first delayed dial and reused for later ones; abortCall cancels it.
	 */
	private Timer mTimer;

	@Override
	protected void onSuccess(FilterResult filterResult) {
		if (filterResult == null) {
			if (DEBUG) {
				ViaFlyLog.debug(TAG, "onSuccess filterResult is null return");
			}
			return;
		}
		// A FilterResult of any other subtype would throw ClassCastException here.
		mCallItem = (ContactResult) filterResult;
		operation = mCallItem.getOperation();
		boolean isCallOperation = "call".equalsIgnoreCase(operation);
		if (isCallOperation) {
			//有确切号码的情况
			if (!TextUtils.isEmpty(mCallItem.getCode()) ) {
				String number = mCallItem.getCode();
				String name = mCallItem.getContactName();
				if (TextUtils.isEmpty(name)) {
					name = number;
				}
				mResultHandlerCallBack.onSuccess();
				startCallNumber(name,number);
			} else {
				// 根据服务器返回数据查找相关联系人  
				queryContactInfo();
				// More than one match shows a selection list, exactly one dials or lists that
				// person's numbers, and none reports an error and logs a failed dial.
				if (contactSets!=null&&contactSets.size() > 1) {
					findManyContacts();
					// findManyContacts 出错时已置空回调
					if (mResultHandlerCallBack != null) {
						mResultHandlerCallBack.onSuccess();
					}
				} else if (contactSets!=null&&contactSets.size() == 1) {
					startDialFirstNumber(contactSets.get(0)); 
					mResultHandlerCallBack.onSuccess();
				}
				// 通讯录中无此联系人的情况
				else if (contactSets != null && contactSets.size() < 1) {
					System.out.println("CallResultHandler | onSuccess() -- > contactSets.size() < 1  -- 即无联系人！");
					mResultHandlerCallBack.onError("Couldn't find such a contact");
				    LockerLogHelper.getInstance(mContext).logDialResult("failed",false);
				}
				// Cleared after any lookup outcome, including the error cases.
				mResultHandlerCallBack = null;
			}

		} else {
			if (DEBUG) {
				ViaFlyLog.info(TAG, "operation: " + operation);
			}
			mResultHandlerCallBack.onError("operation is not call");
			mResultHandlerCallBack = null;
		}

	}
	/**
	 * 只查找到一个联系人的情况下，若该联系人只有一个号码，则直接拨打，否则展示列表以供查看选择
	 */
	private void startDialFirstNumber(ContactSet contactSet) {
		if (DEBUG) {
			ViaFlyLog.debug(TAG, "startDialFirstNumber is called");
		}
		if (contactSet == null) {
			if (DEBUG) {
				ViaFlyLog.debug(TAG, "startDialFirstNumber contactSet is null");
			}
			return;
		} else {
			ArrayList<String> dialNumbers = contactSet.getNumbers();
			// A contact with one number is dialled directly with its name shown; two or more
			// numbers go to a selection list instead.
			if (dialNumbers.size() > 1) {
				String contactNameString = contactSet.getName();
				OneHasManyNumbers(contactNameString, dialNumbers);
			} else {
				startCallNumber(contactSet.getName(), dialNumbers.get(0));
			}
		}
	}

	/**
	 * The view appears at once but the dial runs 1500 ms later on the timer thread, leaving a
	 * window in which abortCall can stop it.
	 */
	private void startCallNumber(String showName, final String number) {	
		LockerServiceHelper.showCallAckView(mContext,showName);  
		if (mTimer == null) {
			mTimer  = new Timer();
		}
		mTimer.schedule(new TimerTask() {
			
			@Override
			public void run() {
		         callNumber(number);		
			}
		}, 1500);
						
	}


	// 一个人有多个号码的情况
	private void OneHasManyNumbers(String name, ArrayList<String> dialNumbers) {
		if (DEBUG) {
			ViaFlyLog.info(TAG, "OneHasManyNumbers is called");
		}
		// Each number becomes one item; for example a name with two numbers gives two items and
		// the title 找到<name>的2个号码，请选择.
		ArrayList<ContactsItem> contactList = new ArrayList<ContactsItem>();
		int size = dialNumbers.size();
		for (int i= 0; i<size; i++) {
			String phoneNum = dialNumbers.get(i);
			ContactsItem item = new ContactsItem(phoneNum);
			contactList.add(item);
		}
		String titleString = "找到" + name + "的" + size +"个号码，请选择";
		Bundle bundle = new Bundle();	
		bundle.putParcelableArrayList("contactsList", contactList);
		bundle.putString("contactsTitle", titleString);
		LockerServiceHelper.showMultiContactsView(mContext, bundle);
	}

	// 展示查找到的多个联系人
	private void findManyContacts() {
		if (DEBUG) {
			ViaFlyLog.info(TAG, "findManyContacts is called");
		}
		// Works on a copy so the loop reads a fixed snapshot of the matches.
		ArrayList<ContactSet> sets = new ArrayList<ContactSet>(contactSets);
		int size = sets.size();
		ArrayList<ContactsItem> contactList = new ArrayList<ContactsItem>();
		for (int i = 0; i < size; i++) {
			ContactSet contact = sets.get(i);
			String nameString = contact.getName();
			ArrayList<String> phoneNumsList = contact.getNumbers();
			String phoneNum;
			// Each contact appears once, shown by a single number: the most recently dialled one
			// when it has several.
			if (phoneNumsList.size() > 1) {
				phoneNum = takeRecentPhoneNum(phoneNumsList);
			} else if (phoneNumsList.size() == 1) {
				phoneNum = phoneNumsList.get(0);
			} else {
				// 联系人没有号码
				mResultHandlerCallBack.onError("findManyContacts : someone phoneNum error");
				// A contact without numbers abandons the whole list, so nothing is shown and only
				// the error reaches the callback.
				mResultHandlerCallBack = null;
				return;
			}
			if (DEBUG) {
				ViaFlyLog.info(TAG, "name " + nameString + " phoneNum " + phoneNum);
			}
			String secondLineContent = phoneNum;
			ContactsItem item = new ContactsItem(nameString, secondLineContent, phoneNum);
			contactList.add(item);
		} 
		String titleString = "找到" + size + "个联系人，请选择";
		Bundle bundle = new Bundle();	
		bundle.putParcelableArrayList("contactsList", contactList);
		bundle.putString("contactsTitle", titleString);
		LockerServiceHelper.showMultiContactsView(mContext, bundle);
	}
	//取最近联系的电话号码
	private String takeRecentPhoneNum(ArrayList<String> phoneNumsList) {
		String number;
		String recentNumber = null;
		// Keeps the number with the latest outgoing-call time, the earlier one winning ties; for
		// example times 0, 1000 and 500 pick the second number. If no time is above 0, the first
		// number is used.
		long recentTime = 0;
		CallHistoryManager callLogHelper = CallHistoryManager.getInstance(mContext);
		int size  = phoneNumsList.size();
		for (int i = 0; i < size; i++) {
			number = phoneNumsList.get(i);
			long lastContactTime = callLogHelper.getLastCallDate(android.provider.CallLog.Calls.OUTGOING_TYPE, number);
			if (DEBUG) {
				ViaFlyLog.info(TAG, "numbers " + number + " lastContactTime " + lastContactTime);
			}
			if (lastContactTime > recentTime) {
				recentTime = lastContactTime;
				recentNumber = number;
			}				
		}
		if (recentNumber == null) {
			recentNumber = phoneNumsList.get(0);
		}
		return recentNumber;		
	}

	protected void callNumber(String number) {
		if (DEBUG) {
			ViaFlyLog.debug(TAG, "callNumber is called number is " + number);
		}		
		// A null or empty number is ignored without logging or dialling.
		if (null != number && number.length() > 0) {
			LockerLogHelper.getInstance(mContext).logDialResult(number,true);
			StringBuilder numberBuilder = new StringBuilder();
			if (number.length() > 2 && number.startsWith("86")) {
				numberBuilder.append("+");
			}
			numberBuilder.append(number);
			// With the dual-call setting on, the dialer opens with the number filled in and the
			// locker views are hidden; otherwise the call is placed directly.
			if (LockerHelper2.isDualCallSettingSet()) {
				handleJumpDialView(number);
			} else {
				handleDirectCall(number);
			}
		} 
	}

	private void handleDirectCall(String number) {
		try {
			// Exceptions are logged and swallowed; if starting the call throws, the
			// acknowledgement view is not hidden.
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.fromParts("tel", number, null));
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
					Intent.FLAG_ACTIVITY_NEW_TASK | 
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if(!TextUtils.isEmpty(number)){
				intent.setData(Uri.fromParts("tel", number, null));
			} 
	        String action = intent.getAction();
			if (!Intent.ACTION_CALL.equals(action)) {
				//调用对应的系统拨号组件
				mContext.sendBroadcast(intent);
			} else {
				LockerServiceHelper.startCall(mContext, intent);
				LockerServiceHelper.hideCallAckView(mContext);
			} 
		} catch (Exception e) {
			Logging.e(TAG, "", e);
			if (DEBUG) { 
				ViaFlyLog.debug(TAG, "call exception " + e);
			}
		} 
	}

	private void handleJumpDialView(String number) {
		try {
			// ACTION_DIAL only opens the dialer, so the user still confirms the call there.
			Intent intent = new Intent(Intent.ACTION_DIAL);
			if(!TextUtils.isEmpty(number)){
				intent.setData(Uri.fromParts("tel", number, null));
			}
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | 
					Intent.FLAG_ACTIVITY_NEW_TASK | 
					Intent.FLAG_ACTIVITY_CLEAR_TOP);
			GlobalFlags.paused = true;
			mContext.startActivity(intent); 
			LockerServiceHelper.hideCallAckView(mContext);
			LockerServiceHelper.hideLockerMainView(mContext);
		} catch (Exception e) {
			Logging.e(TAG, "", e);
			if (DEBUG) { 
				ViaFlyLog.debug(TAG, "call exception " + e);
			}
		}
	}

	private void queryContactInfo() {
		if (DEBUG) {
			ViaFlyLog.debug(TAG, "queryContactInfo is called");
		}
		List<String> nameList = new ArrayList<String>();

		String contactName = mCallItem.getContactName();
		// 联系人“中国移动”直接使用号码10086
		if (contactName!=null&&contactName.trim().equals("中国移动")) {		
			ContactSet cSet = new ContactSet("中国移动","0");
			ArrayList<String> numsArrayList = new ArrayList<String>();
			numsArrayList.add("10086");
			cSet.setNumbers(numsArrayList);
			contactSets.add(cSet);
			if (DEBUG) {
				ViaFlyLog.debug(TAG, "contactSets " + contactSets);
			}
		}
		else if (TextUtils.isEmpty(contactName)) {
			// No name gives no matches, which onSuccess reports as contact not found.
			contactSets.clear();
		} else {
			nameList.add(contactName);
			// The lookup result replaces the list object rather than filling the existing one.
			contactSets = ContactManager.getInstance(mContext).getContactSetByNames(nameList);
			if (DEBUG) {
				if (contactSets.size() > 0) {
					ViaFlyLog.info(TAG, "contactSets size : " + contactSets.size() + " " + contactSets.get(0).toString());
				}
			}
		}
	}
	
	@Override
	protected void onFailed(FilterResult filterResult) {
		super.onFailed(filterResult);
		System.out.println("CallResultHandler | onFailed() runs");
	}
	
	/**
	 * Discards a dial still waiting out its 1500 ms delay; a dial already running is not stopped.
	 */
	public void abortCall(){
		if(null != mTimer){
			mTimer.cancel();
		}
	}
	
}
