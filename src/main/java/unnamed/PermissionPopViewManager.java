/*
 * Shows one permission tip in a full-screen overlay window. A single instance runs every window
 * operation on the main looper: its constructor queues the window setup, and requestShow and
 * requestHide queue messages that move the state between HIDE and SHOW. All messages pass through
 * one handler in order, so any request sent after getInstance is handled after setup.
 */
package unnamed;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.iflytek.iflylocker.business.permissionguide.view.pop.PermissionPopView;

import java.lang.ref.WeakReference;

public class PermissionPopViewManager {
	
	static enum PopViewState {
		SHOW, HIDE, OTHER;
	}
	
	private static PermissionPopViewManager instance;
	
	static class PopViewHandler extends Handler {
		
		/**
		 * Held weakly so pending messages do not keep the manager alive; messages arriving after
		 * it is collected are ignored.
		 */
		private WeakReference<PermissionPopViewManager> managerRef;
		
		private PopViewHandler(Looper looper, PermissionPopViewManager popViewManager) {
			super(looper);
			this.managerRef = new WeakReference<>(popViewManager);
		}
		
		@Override
		public void handleMessage(Message msg) {
			PermissionPopViewManager popViewManager = managerRef.get();
			if (popViewManager != null) {
				// 4096 adds the window, 4097 shows and 4098 hides; other codes are ignored.
				switch (msg.what) {
				case 4096:
					popViewManager.addPopWindow(msg);
					break;
				case 4097:
					popViewManager.handleShow(msg);
					break;
				case 4098:
					popViewManager.handleHide(msg);
					break;
				}
			}
		}
		
	}
	
	private Context context;
	
	private PopViewHandler handler;
	
	private PermissionPopView popView;
	
	/**
	 * Starts as OTHER, so show and hide requests are refused until setup has run.
	 */
	private PopViewState state = PopViewState.OTHER;
	
	private PermissionPopViewManager(Context context) {
		this.context = context;
		this.handler = new PopViewHandler(Looper.getMainLooper(), this);
		this.popView = new PermissionPopView(this.context);
		scheduleInit();
	}
	
	public static synchronized PermissionPopViewManager getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context means the singleton holds no Activity.
			instance = new PermissionPopViewManager(context.getApplicationContext());
		}
		return instance;		
	}
	
	private void scheduleInit() {
		handler.sendEmptyMessage(4096);
	}
	
	public void requestShow(PermissionPopType popType) {
		Message msg = new Message();
		msg.what = 4097;
		msg.obj = popType;
		handler.sendMessage(msg);
	}
	
	public void requestHide() {
		handler.sendEmptyMessage(4098);
	}
	
	//初始化弹窗显示
		private void addPopWindow(Message msg) {
			WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
			wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
			wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
			wlp.type = WindowManager.LayoutParams.TYPE_PHONE;
			// Not focusable, so key input goes to windows beneath while the view still covers the
			// full screen.
			wlp.flags =
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
			wlp.format = PixelFormat.TRANSLUCENT;
			wlp.gravity = Gravity.LEFT | Gravity.TOP;
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			if (wm != null) {
				wm.addView(popView, wlp);
				// The window is added once, hidden; later shows and hides only toggle visibility
				// instead of re-adding it.
				popView.setVisibility(View.GONE);
			}
			state = PopViewState.HIDE;
		}
		
		private void handleShow(Message msg) {
			// A show while already showing or before setup is logged and dropped, as is a message
			// whose obj is not a PermissionPopType.
			if (state != PopViewState.HIDE) {
				ViaFlyLog.debug("PermissionPopViewManager", "illegal state");
			} else {
				ViaFlyLog.debug("PermissionPopViewManager", "onMsgShowPopView ");
				
				if (msg.obj instanceof PermissionPopType) { 
					PermissionPopType popType = (PermissionPopType) msg.obj;
					popView.showPopType(popType);
					popView.setVisibility(View.VISIBLE);
					state = PopViewState.SHOW;
				}
			}
		}
		
		private void handleHide(Message msg) {
			// Hide is accepted only from SHOW.
			if (state != PopViewState.SHOW) {
				ViaFlyLog.debug("PermissionPopViewManager", "illegal state");
			} else {
				ViaFlyLog.debug("PermissionPopViewManager", "onMsgHidePopView | hide PopView");
				popView.setVisibility(View.GONE);
				state = PopViewState.HIDE;
			}
		}
		
}
