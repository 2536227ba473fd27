/*
 * Checks the default feedback conversation through the Umeng feedback agent for developer replies
 * and posts a notification that opens FeedbackActivity. A matching method removes that
 * notification. Both methods use the same fixed notification id, so a newer reply notification
 * replaces the older one.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.iflytek.iflylocker.business.settingcomp.feedback.FeedbackActivity;
import com.iflytek.lockscreen.R;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.List;

public class FeedbackNotifier{
	
	public static void checkFeedbackReplies(final Context context) {
		FeedbackAgent agent = new FeedbackAgent(context);
		Conversation con = agent.getDefaultConversation();
		// sync works asynchronously; the outcome arrives in the listener below, and only developer
		// replies produce any output.
		con.sync(new Conversation.SyncListener() {
			
			@Override
			public void onSendUserReply(List<Reply> replies) {
			}
			
			@Override
			public void onReceiveDevReply(List<DevReply> list) {
				// A null or empty reply list posts nothing.
				if(list==null||list.size()==0){
					return;
				}
				String notificationTitle = "您的反馈有了回复";
				String notificationText = null;
				// One reply shows its content. More than one shows only the count; for example, 3
				// replies give "回复内容有3条".
				if(list.size()==1){
					notificationText = "回复内容: "+list.get(0).getContent();
				}else{
					notificationText = "回复内容有"+list.size()+"条";
				}
				Intent in = new Intent(context,FeedbackActivity.class);
				PendingIntent pi = PendingIntent.getActivity(context, 0, in, Intent.FLAG_ACTIVITY_NEW_TASK);
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification.Builder(context)
				.setContentTitle(notificationTitle)
				.setContentText(notificationText)
				.setSmallIcon(R.drawable.lockscreen_notification_small_icon)
				.setContentIntent(pi)
				.getNotification();
				// This is an assignment, not an OR, so it replaces any flags the builder set.
				// Auto-cancel removes the notification when it is tapped.
				notification.flags = Notification.FLAG_SHOW_LIGHTS|Notification.FLAG_AUTO_CANCEL;
				// Reusing id 1007 replaces an earlier reply notification instead of stacking a new
				// one.
				nm.notify(1007, notification);
			}
		});
	}

	/**
	 * Uses the same id 1007 as the posting code, so only the reply notification is removed.
	 */
	public static void cancelReplyNotification(Context context) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(1007);
	}
}
