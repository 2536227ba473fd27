/*
 * Sends user feedback text, contact details and an optional recording through one of two back ends
 * chosen by BLC_SDK_FLAG, then relays the outcome to a FeedbackListener. On the SDK path the
 * recording file is read fully into memory as a single attachment. On the client path the base
 * client receives the file path, or plain feedback when there is none. Both onResult and
 * OnFeedbackSuccess/OnFeedbackFailure report to the listener from the most recent feedback call,
 * so overlapping requests share that listener.
 */
package com.iflytek.lockscreen.common.blc.adapter;

import android.content.Context;

import com.iflytek.blc.feedback.Attachment;
import com.iflytek.blc.feedback.FeedbackObserver;
import com.iflytek.blc.feedback.FeedbackType;
import com.iflytek.blc.util.StringUtil;
import com.iflytek.viafly.blc.BlcServiceUtil;
import com.iflytek.viafly.blc.adapter.AbsBlcAdapter;
import com.iflytek.yd.business.BasicInfo;
import com.iflytek.yd.business.OperationInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.UrlConfig;
import unnamed.ViaFlyLog;

/**
 * BLC 反馈.
 */
public class BlcFeedbackAdapter extends AbsBlcAdapter implements FeedbackObserver {
	private static final String TAG = "BlcFeedbackAdapter";
	private Context mContext;
	/**
	 * Overwritten by each feedback call; callbacks that arrive later go to whichever listener was
	 * set last.
	 */
	private FeedbackListener mFeedbackListener;
	public BlcFeedbackAdapter(Context context) {
		mContext = context;
		initBlc(context);
	}
	
	/**
	 * 将录音文件转为附件
	 * @param recordFilePath
	 * @return
	 */
	private Attachment[] recordFile2Attachments(String recordFilePath) {
		Attachment attachment = null;
		Attachment[] attachments = null;
		if(!StringUtil.isEmpty(recordFilePath)) {
			File recordFile = new File(recordFilePath);
			if(recordFile.exists()) {
				FileInputStream fin = null;
				try {
					fin = new FileInputStream(recordFile);
					// The buffer is sized from the file length at this moment, cast to int.
					byte[] byRecord = new byte[(int)recordFile.length()];
					fin.read(byRecord);
					ViaFlyLog.debug(TAG, "feedBackRecord filelen : " + (int)recordFile.length());
					attachment = new Attachment("application/x-fb", byRecord);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fin != null) {
						try {
							fin.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// The attachment is only built after the read returns, so an exception leaves the
				// result null.
				if(attachment != null) {
					attachments = new Attachment[] { attachment };
				}
						
			}
		}
		return attachments;
	}

	/**
	 * problemType is only used on the SDK path; the client path passes the constant 4 instead.
	 */
	public void feedback(FeedbackListener listener, FeedbackType problemType, String info, String contact, String recordFilePath) {
		mFeedbackListener = listener;
		if (BlcServiceUtil.BLC_SDK_FLAG) {
			
			// voiceParts is null when there is no usable recording.
			Attachment[] voiceParts = recordFile2Attachments(recordFilePath);
			BlcServiceUtil.getInstance(mContext).getFeedback(this, problemType,
																info, contact, voiceParts);
			
		} else {
			if(!StringUtil.isEmpty(recordFilePath)) {
				mBlc.feedBackRecord(4, info, contact, recordFilePath);
			} else {
				mBlc.feedBack(4, info, contact);
			}			
		}
	}
	
	/**
	 * Cancels through the same back end that feedback selects with the flag.
	 */
	public void cancel(){
		if (BlcServiceUtil.BLC_SDK_FLAG) {
			BlcServiceUtil.getInstance(mContext).cancelGetFeedback();
		} else {
			mBlc.cancel();
		}		
	}
	@Override
	public void onResult(int errorcode, OperationInfo result,
			long operationId, int operationType) {
		ViaFlyLog.debug(TAG,"onResult | errorcode = " + errorcode);
		// Any non-null result counts as success whatever errorcode is, and the listener gets a
		// fresh BasicInfo marked successful rather than the result itself.
		if(result != null) {
			if(mFeedbackListener != null) {	
				BasicInfo basicInfo = new BasicInfo();
				basicInfo.setSuccessful(true);
				mFeedbackListener.onFeedbackSuccess(basicInfo);
			}
		} else {
			if(mFeedbackListener != null) {	
				mFeedbackListener.onFeedbackFailure(errorcode);
			}
		}
	}
	
	public interface FeedbackListener {
		void onFeedbackSuccess(BasicInfo info);
		void onFeedbackFailure(int errorcode);
	}
	@Override
	protected String getBlcUrl() {
		return UrlConfig.getOssUrl();
	}

	@Override
	public void OnFeedbackSuccess(String statusCode, String info) {
		ViaFlyLog.debug(TAG,"OnFeedbackSuccess | info = " + info);
		if(mFeedbackListener != null) {	
			BasicInfo basicInfo = new BasicInfo();
			basicInfo.setSuccessful(true);
			mFeedbackListener.onFeedbackSuccess(basicInfo);
		}
	}

	@Override
	public void OnFeedbackFailure(String errorCode, String info) {
		ViaFlyLog.debug(TAG,"OnFeedbackFailure | errorCode = " + errorCode);
		if(mFeedbackListener != null) {	
			// The string code is converted with Integer.parseInt to fit the listener's int
			// signature.
			mFeedbackListener.onFeedbackFailure(Integer.parseInt(errorCode));
		}
	}
}
