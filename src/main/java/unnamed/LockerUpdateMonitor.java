package unnamed;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * 状态信息监视器，负责维护锁屏需要的各个状态信息，例如时间、电量等。
 */
@SuppressLint("HandlerLeak")
public class LockerUpdateMonitor {

    /**
     * 信息变化的回调
     */
    public interface InfoCallback {
        
        /**
         * 当时间更新时回调
         * 除了自然敲击时间的更新，当时区/日期等发生改变时，也会调用此方法
         */
        void onTimeUpdate();
        
        /**
         * 网络状态发生改变时
         */
        void onNetworkStateChanged();
        
    }

    private static final String TAG = "LockerUpdateMonitor";
    
    /**
     * 消息类型，时间更新。
     */
    private static final int MESSAGE_TIME_UPDATE = 301;

    /**
     * 消息类型，电量改变。
     */
    private static final int MESSAGE_BATTERY_UPDATE = 302;

    /**
     * 消息类型，时间改变。
     */
    private static final int MESSAGE_TIME_CHANGE = 303;

    /**
     * 消息类型，未使用。
     */
    private static final int MESSAGE_UNUSED = 308;

    /**
     * 消息类型，静音模式改变。
     */
    private static final int MESSAGE_RINGERMODE_CHANGED = 305;

    /**
     * 消息类型，电话状态改变。
     */
    private static final int MESSAGE_PHONE_STATE_CHANGED = 306;

    /**
     * 消息类型，由handlePhoneStateChanged处理。
     */
    private static final int MESSAGE_PHONE_STATE_UPDATE = 307;
    
    /**
     * 消息类型，网络状态改变
     */
    private static final int MESSAGE_NETWORK_STATE_CHANGED = 309;
    
    /**
     * 单例实例
     */
    private static LockerUpdateMonitor instance;
    
    /**
     * 信息变化的回调集合
     */
    private ArrayList<InfoCallback> callbacks = new ArrayList<InfoCallback>();
    
    /**
     * 处理异步消息的 Handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_TIME_UPDATE:
                    handleTimeUpdate();
                    break;
    
                case MESSAGE_BATTERY_UPDATE:
                    handleBatteryUpdate(msg.arg1, msg.arg2);
                    break;
                    
                case MESSAGE_UNUSED:
                    handleUnusedUpdate();
                    break;
                    
                case MESSAGE_RINGERMODE_CHANGED:
                    handleRingerModeChanged(msg.arg1);
                    break;
                    
                case MESSAGE_PHONE_STATE_UPDATE:
                    handlePhoneStateChanged();
                    break;
                    
                case MESSAGE_TIME_CHANGE:
                    handleTimeChanged();
                    break;
                    
                case MESSAGE_NETWORK_STATE_CHANGED: 
                    handleNetworkStateChanged();
                    break;
            }
        }
    };
    
    /**
     * 创建锁屏更新管理器
     * 
     * @param context
     */
    private LockerUpdateMonitor(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        //获取是否显示IVP
        filter.addAction("com.iflytek.lockscreen.LOCKIVPSTART");
        filter.addAction("com.iflytek.lockscreen.LOCKIVPCLOSED");
        //监听网络状态变化
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                Log.d(TAG, "received broadcast " + action);
                
                if (Intent.ACTION_TIME_TICK.equals(action) || Intent.ACTION_TIME_CHANGED.equals(action)
                        || Intent.ACTION_TIMEZONE_CHANGED.equals(action)) {
                    // 当时间更新时，转交给handler处理
                    handler.sendMessage(handler.obtainMessage(MESSAGE_TIME_UPDATE));                    
                    
                } else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                    int pluggedInStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS,
                            BatteryManager.BATTERY_STATUS_UNKNOWN);
                    int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

                    Message bmsg = handler.obtainMessage(
                            MESSAGE_BATTERY_UPDATE, pluggedInStatus, batteryLevel);
                    handler.sendMessage(bmsg);
                    
                } else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(action)) {
                    Message msg = handler.obtainMessage(MESSAGE_RINGERMODE_CHANGED, intent
                            .getIntExtra(AudioManager.EXTRA_RINGER_MODE, -1), 0);
                    handler.sendMessage(msg);
                    
                }  else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
                    String stateExtra = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    handler.sendMessage(handler.obtainMessage(MESSAGE_PHONE_STATE_CHANGED, stateExtra));
                    
                } else if (action.equals("com.iflytek.lockscreen.LOCKIVPSTART")) {
                    ViaFlyLog.info(TAG, "onReceive LOCK_IVP_START");
                    // 在收到锁屏IVP启动广播时立即开启锁屏
                    LockerServiceHelper.startLocker(context);
                    
                } else if (action.equals("com.iflytek.lockscreen.LOCKIVPCLOSED")) {
                    ViaFlyLog.info(TAG, "onReceive LOCK_IVP_CLOSED");
                    // 在收到锁屏IVP关闭广播时立即关闭锁屏
                    LockerServiceHelper.closeLocker(context);
                } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    
                    handler.sendEmptyMessage(MESSAGE_NETWORK_STATE_CHANGED);
                    
                } 
            }
        };
        
        context.registerReceiver(broadcastReceiver, filter);
    }
    
	/**
	 * 单例
	 * @param context
	 * @return
	 */
	public static LockerUpdateMonitor getInstance(Context context) {
		if (instance == null) {
			instance = new LockerUpdateMonitor(context);
		}
		return instance;
	}
    
    /**
     * 添加回调到回调集合
     * @param callback
     */
    public void addCallback(InfoCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
            
            // 在添加回调的时候，马上调用一次时间更新回调
            callback.onTimeUpdate();
            
        } else {
            Log.e(TAG, "Object tried to add another INFO callback");
        }
        
    }
    
    /**
     * 从回调集合移除回调
     * @param callback
     */
    public void removeCallback(InfoCallback callback) {
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }
    
    /**
     * 处理时间更新。也会时区/日期等发生改变时被间接调用
     */
    private void handleTimeUpdate() {
        Log.i(TAG, "handleTimeUpdate() runs");
        
        for (InfoCallback cb : callbacks) {
            cb.onTimeUpdate();
        }
    }

    /**
     * 处理电池模块信息变化
     * 
     * @param status
     * @param level
     */
    private void handleBatteryUpdate(int status, int level) {
        Log.i(TAG, "handleBatteryUpdate() runs");
        
    }

    private void handleTimeChanged() {
    }
    
    /**
     * 手机响铃模式改变
     * @param mode
     */
    private void handleRingerModeChanged(int mode) {
    }
    
    private void handlePhoneStateChanged() {
    }

    private void handleUnusedUpdate() {
    }
    
    /**
     * 处理网络变化
     */
    private void handleNetworkStateChanged() {
        Log.i(TAG, "handleNetworkStateChanged() runs");
        for (InfoCallback cb : callbacks) {
            cb.onNetworkStateChanged();
        }
    }
}
