/*
 * Small weather icon for the lock screen, backed by a WeatherManager that supplies the current
 * forecast. updateWeatherImage maps the forecast's image text to a drawable and, while the
 * information zone shows weather, re-posts the weather notification. Until the user's first click,
 * onDraw paints a small dot and location does not start; that click sets a preference that lifts
 * both. A click with no forecast registers this view as listener and requests one, and both
 * callbacks clear the listener again.
 */
package com.iflytek.iflylocker.business.lockercomp.view;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Toast;

import com.iflytek.iflylocker.business.infomationcomp.views.InformationZone;
import com.iflytek.iflylocker.business.lockercomp.service.LockerService;
import com.iflytek.iflylocker.business.settingcomp.downloadcmcc.DownloadDialogForLS;
import com.iflytek.lockscreen.R;

import java.util.List;

import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.LockerLogHelper;
import unnamed.LockerServiceHelper;
import unnamed.NotificationMessage;
import unnamed.NotificationQueue;
import unnamed.PermissionPopTips;
import unnamed.PermissionPopType;
import unnamed.ViaFlyLog;
import unnamed.WeatherForecast;
import unnamed.WeatherManager;

public class WeatherView extends ImageView implements WeatherManager.WeatherListener {
    
	private WeatherManager weatherFetcher;
    private WeatherForecast weather;
    /**
     * Created lazily in onDraw and then reused.
     */
    private Paint virginDotPaint;
    
    public WeatherView(Context context) {
        this(context, null);
    }

    public WeatherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        weatherFetcher = new WeatherManager(context);       

        // 初始显示红点，是否开始定位的判断
        initVirginState();
        // Shows whatever forecast the manager already holds, or the empty icon.
        updateWeatherImage();
    }
    
    

    
    private Runnable refreshTask = new Runnable() {
        public void run() {
            updateWeatherImage();
        }
    };
    
    
    public void updateWeatherImage() {
    	// Re-reads the manager's forecast on every call, replacing any value stored by
    	// onWeatherUpdated.
    	weather = weatherFetcher.getCurrentWeather();
    	if(weather == null){
    		setImageResource(R.drawable.weather_none_small);
    	}else{
    		String weatherString = weather.getImage();
    		// Each test checks whether the image text occurs inside a fixed list, so part of an
    		// entry also matches, and the first matching branch decides. Text outside every list,
    		// or null text, gets the empty icon.
    		if(weatherString != null){
    	        if("\u9635\u96e8\uff1b\u5c0f\u96e8\uff1b\u4e2d\u96e8\uff1b\u5c0f\u96e8-\u4e2d\u96e8".contains(weatherString)) {
    	            setImageResource(R.drawable.weather_light_rain_small);
    	        } else if("\u4e2d\u96e8-\u5927\u96e8\uff1b\u5927\u96e8\uff1b\u5927\u66b4\u96e8-\u7279\u5927\u66b4\u96e8\uff1b\u7279\u5927\u66b4\u96e8\uff1b\u5927\u96e8-\u66b4\u96e8\uff1b\u5927\u66b4\u96e8\uff1b\u66b4\u96e8-\u5927\u66b4\u96e8\uff1b\u66b4\u96e8".contains(weatherString)) {
    	            setImageResource(R.drawable.weather_heavy_rain_small);
    	        } else if("\u96f7\u9635\u96e8".contains(weatherString)) {
    	            setImageResource(R.drawable.weather_thunder_rain_small);
    	        } else if("\u51b0\u96f9".contains(weatherString)) {
    	            setImageResource(R.drawable.weather_hail_small);
    	        } else if("\u96e8\u5939\u96ea\uff1b\u51bb\u96e8".contains(weatherString)) {
    	            setImageResource(R.drawable.weather_rain_snow_small);
    	        } else if("\u9635\u96ea\uff1b\u5c0f\u96ea\uff1b\u4e2d\u96ea\uff1b\u5c0f\u96ea-\u4e2d\u96ea".contains(weatherString)) {
    	            setImageResource(R.drawable.weather_light_snow_small);
    	        } else if("\u4e2d\u96ea-\u5927\u96ea\uff1b\u5927\u96ea\uff1b\u5927\u96ea-\u66b4\u96ea\uff1b\u66b4\u96ea".contains(weatherString)) {
    	            setImageResource(R.drawable.weather_heavy_snow_small);
    	        } else if("\u6674".contains(weatherString)) {
    	            setImageResource(R.drawable.weather_sunny_small);
    	        } else if("\u591a\u4e91".contains(weatherString)) {
    	            setImageResource(R.drawable.weather_cloudy_small);
    	        } else if("\u9634".contains(weatherString)) {
    	            setImageResource(R.drawable.weather_overcast_small);
    	        } else if("\u96fe".contains(weatherString)) {
    	            setImageResource(R.drawable.weather_fog_small);
    	        } else if("\u6c99\u5c18\u66b4\uff1b\u6d6e\u5c18\uff1b\u626c\u6c99\uff1b\u6c99\u5c18".contains(weatherString)) {
    	            setImageResource(R.drawable.weather_sandstorm_small);
    	        } else if("\u973e".contains(weatherString)) {
    	            setImageResource(R.drawable.weather_sandstorm_small);
    	        } else{
    	        	setImageResource(R.drawable.weather_none_small);
    	        }
    		}
    		else{
    			setImageResource(R.drawable.weather_none_small);
    		}
    		                        
            // Keeps an already visible weather notification in step with the new forecast.
            if (InformationZone.isWeatherShowing()) {
            	showWeatherNotification();            	 
            }
    	}
        
    }
    
    public void initVirginState() {
        boolean hasClickedWeather = LockerHelper.BasePrefs.getBooleanSetting("HAS_VIRGIN_CLICK_WEATHER_VIEW");
        // Location starts only after the first click, and never a second time while already
        // locating.
        if(hasClickedWeather && !weatherFetcher.isLocating()) {
        	weatherFetcher.start();
        }
    }
    
    public void cancelUpdate(){
    	if(weatherFetcher.isLocating()){
    		weatherFetcher.stop();
    	}
    }
    
    public void onWeatherClick() {
        ViaFlyLog.debug("WeatherView", "onClick run");
        LockerLogHelper.getInstance(getContext()).logSettingsEntry();
        boolean hasClickedWeather = LockerHelper.BasePrefs.getBooleanSetting("HAS_VIRGIN_CLICK_WEATHER_VIEW");
        // First click: record it, start location, and redraw so onDraw drops the dot.
        if(!hasClickedWeather) {
        	LockerHelper.BasePrefs.setBooleanSetting("HAS_VIRGIN_CLICK_WEATHER_VIEW", true);
        	initVirginState();
        	invalidate();
        }
        // With a forecast, the click toggles notification 1003. Without one, it asks for a fresh
        // forecast unless no network is available.
        if(weather != null) {
            if(InformationZone.isWeatherShowing()) {
            	LockerServiceHelper.removeNotification(getContext(), 1003);
            } else {
            	showWeatherNotification();
            }
        } else {
        	if(!LockerHelper2.isNetworkAvailable(getContext())){
        		ViaFlyLog.error("WeatherView", "onClick mCurWeather == null no_network");
	            Toast.makeText(getContext(), R.string.weather_no_network, Toast.LENGTH_LONG).show();
	            return;
        	}
            // The listener is set just before the request and cleared in both callbacks, so each
            // request is answered once.
            weatherFetcher.setListener(this);
        	weatherFetcher.requestWeather("0", true);
        	Toast.makeText(getContext(), R.string.weather_updating, Toast.LENGTH_SHORT)
        			.show();
        }
    }
    
    private void showWeatherNotification() {
        PendingIntent pendingIntent = null;

        boolean bCMCCInstalled = LockerHelper2.isPackageAvailable("com.iflytek.cmcc");
        // Without that package, the notification opens a download dialog, but only when
        // LockerFlags.enabled is set; otherwise pendingIntent stays null. With the package, the
        // intent opens its weather channel.
        if (!bCMCCInstalled) {
        	if(LockerHelper.LockerFlags.enabled) {
    			Intent intent = new Intent();
    			intent.setClass(getContext(), DownloadDialogForLS.class);
    			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    			pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, 0);
        	}
        
        } else {
            ComponentName componentName = new ComponentName("com.iflytek.cmcc",
                    "com.iflytek.viafly.Home");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            String action = "com.iflytek.cmcc.ACTION_OPEN_WEATHER_CHANNEL";
            intent.setAction(action);
            intent.putExtra("locker_enter_lingxi_scene", "locker_weather");
            pendingIntent = PendingIntent.getActivity(getContext(), 0, intent, 0);
        }
        
        NotificationMessage nMsg = new NotificationMessage("com.iflytek.lockscreen", 1003,
                0, pendingIntent);
        // The current forecast travels as an extra of notification 1003.
        nMsg.putExtra("weather", weather);
        
        NotificationQueue.enqueue(nMsg);
        
        // Guide notifications 1005 (only with LockerFlags.enabled) and 1004 are queued only the
        // first time. The preference is then set so they are never queued again.
        boolean hasShownWeatherInfo = LockerHelper.BasePrefs.getBooleanSetting("HAS_VIRGIN_SHOW_WEATHER_INFORMATION");
        if (!hasShownWeatherInfo) {
        	if(LockerHelper.LockerFlags.enabled) {
        		showForecastNotification(pendingIntent);
        	}
            showClearNotification();
            LockerHelper.BasePrefs.setBooleanSetting("HAS_VIRGIN_SHOW_WEATHER_INFORMATION", true);
        }
        
	    // Posts everything queued above in one call.
	    LockerServiceHelper.postNotification(getContext());
    }
    
    private void showClearNotification() {        
		NotificationMessage leftMsg =
                new NotificationMessage(
                        "com.iflytek.lockscreen",
                        1004,
                        R.drawable.guide_left_icon, "清除天气信息",
                        "向左滑动");
        NotificationQueue.enqueue(leftMsg);
    }
    
    private void showForecastNotification(final PendingIntent pendingIntent) {
		NotificationMessage rightMsg =
                new NotificationMessage(
                        "com.iflytek.lockscreen",
                        1005,
                        R.drawable.guide_right_icon, "查看未来天气",
                        "向右滑动", pendingIntent);
        NotificationQueue.enqueue(rightMsg);
    }

    @Override
    public void onWeatherUpdated(WeatherForecast weather) {
        ViaFlyLog.debug("WeatherView", "onUpdateResult");
        // A forecast that arrives while the screen is off, or the locker is Unlocked or Bogus, is
        // dropped. The listener is cleared either way, so a later click must request again.
        if(weather != null) {
        	if(isScreenOn()) {
        		this.weather = weather;
        		// post defers updateWeatherImage to the view's message queue, and it reads the
        		// forecast from the manager again.
        		post(refreshTask);
        		showWeatherNotification();
        	}
        }
        weatherFetcher.setListener(null);
    }
    
    @Override
    public void onWeatherError(final int errorId) {
        ViaFlyLog.debug("WeatherView", "onUpdateError " + "errorId = " + errorId);
        if(isScreenOn()) {
        	post(new Runnable() {
                @Override
                public void run() {
                	// Error 1, while LockerHelper2 reports Wi-Fi connected but the first scan
                	// result fails the local check, shows the location permission tip. Every other
                	// error shows a toast.
                	if(errorId == 1 && LockerHelper2.isWifiConnected() && !isWifiConnected()) {
              			PermissionPopTips.showTip(getContext(), PermissionPopType.LOCATE);
                	}
                    else {
                    	Toast.makeText(getContext(), R.string.weather_error, Toast.LENGTH_LONG)
                        .show();
                    }
                }
            });
        }
        weatherFetcher.setListener(null);
        
    }
    
    private boolean isScreenOn() {
        LockerService.LockerStatus lockerStatus = LockerService.getInstance().getLockerStatus();
        boolean screenOn = false;
        // Counts as off when the locker status is Unlocked or Bogus, whatever the display state.
        if ((LockerService.LockerStatus.Unlocked != lockerStatus)&&(LockerService.LockerStatus.Bogus != lockerStatus)) {
            PowerManager powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
            screenOn = powerManager.isScreenOn();
        }   
        return screenOn;
    }

    private boolean isWifiConnected() {
    	WifiManager mWFM = (WifiManager) getContext().getSystemService("wifi");
        List<ScanResult> results = mWFM.getScanResults();
        if(results == null || results.size() == 0){
        	return false;
        }
        // Only the first scan result is checked. It needs a non-empty BSSID and SSID that pass the
        // fixed exclusions, and an SSID without "unknown".
        ScanResult mCurrentWifi = results.get(0);
        if(	(mCurrentWifi.BSSID != null && !mCurrentWifi.BSSID.equals("")
            && !mCurrentWifi.BSSID.equals("00:00:00:00:00:00")
            && mCurrentWifi.SSID != null && !mCurrentWifi.SSID.equals("")
            && !mCurrentWifi.SSID.contains("unknown"))){
        	return true;
        }else{
        	return false;
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The preference is read on every draw, so invalidate() after the first click is enough to
        // remove the dot.
        boolean hasClickedWeather = LockerHelper.BasePrefs.getBooleanSetting("HAS_VIRGIN_CLICK_WEATHER_VIEW");
        if(!hasClickedWeather) {
        	if(virginDotPaint == null) {
                // 画到右上角
                virginDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                virginDotPaint.setDither(true);
                virginDotPaint.setColor(Color.rgb(233, 67, 2));
                virginDotPaint.setStyle(Paint.Style.FILL);
            }
        	// The dot's centre sits one radius right of the padded right edge and one radius below
        	// the top padding. For example, width 100, paddingRight 20, paddingTop 4 and radius 8
        	// give centre (88, 12).
        	final int CENTER_X = getWidth() - getPaddingRight();
            final int CENTER_Y = getPaddingTop();
            final int RADIUS = LockerHelper2.dpToPx(2.5f);
            canvas.drawCircle(CENTER_X + RADIUS, CENTER_Y + RADIUS, RADIUS, virginDotPaint);
        }
        
    }    
}
