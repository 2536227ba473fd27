/*
 * Shows a weather forecast as a lock-screen information card. initView inflates the layout, finds
 * the child views, applies an asset font to the temperature and PM2.5 text, then calls
 * updateContent. updateContent reads a WeatherForecast from the message extras under "weather" and
 * fills the icon, temperature, description and PM2.5 badge from it; the city comes from the last
 * saved address instead. A view whose value is missing keeps its old content. The forecast's
 * update time is stored in a field, so refreshTime can later recompute the "published" label
 * without a new message.
 */
package com.iflytek.iflylocker.business.infomationcomp.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.lockscreen.R;

import java.text.SimpleDateFormat;

import unnamed.LocationAddress;
import unnamed.LockerHelper;
import unnamed.LockerHelper2;
import unnamed.NotificationMessage;
import unnamed.ViaFlyLog;
import unnamed.WeatherForecast;

public class WeatherInformationItem extends AbsInformationItem
{
	private static final String TAG = "WeatherInformationItem";
	
	private ImageView weatherIcon;
	private TextView tempView;
	private TextView weatherText;
	private TextView cityView;
	private TextView pm25View;
	private TextView timeView;
	/**
	 * Publish time of the last forecast shown, in epoch milliseconds; refreshTime reads it each
	 * time it runs, so the label can age after updateContent has finished.
	 */
	private long updateTime;
		
	public WeatherInformationItem(Context context, NotificationMessage message)
	{		
		super(context, message);
	}

	@Override
	protected void initView(NotificationMessage message) 
	{
		// Inflating with this as the root attaches the layout's views to this item, so the lookups
		// below search the item itself.
		View rootView = LayoutInflater.from(mContext).inflate(
				R.layout.weather_notification_item, this);
		
		weatherIcon = (ImageView)rootView.findViewById(R.id.weather_item_icon);
		tempView = (TextView)rootView.findViewById(R.id.weather_item_temp);
		weatherText = (TextView)rootView.findViewById(R.id.weather_item_weather);
		cityView = (TextView)rootView.findViewById(R.id.weather_item_city);
		pm25View = (TextView)rootView.findViewById(R.id.weather_item_pm25);
		timeView = (TextView)rootView.findViewById(R.id.weather_item_time);  
		
		// loadTypeface returns null on any failure, and then both views keep their default font.
		Typeface typeface = loadTypeface("fonts/lockscreen_date.ttf");
		if(typeface != null)
		{
			tempView.setTypeface(typeface);
			pm25View.setTypeface(typeface);
		}
		
		// Runs last because it writes into the views found above.
		updateContent(message);
	}
	
	@Override
	protected void initFlags()
	{		
		// Bit 0x100 is set on every instance, and 0x10 is added only when the item was built
		// without a message; both are ORed in, so bits already in mFlags are kept.
		mFlags |= 0x100;
		
		// 没有消息时追加标志位
		if(mMessage == null)
		{
			mFlags |= 0x10;
		}
	}

	@Override
	protected void updateContent(NotificationMessage message) 
	{	
		// A null message, or a message without extras or without a forecast, leaves every view
		// unchanged.
		Bundle bundle = message != null ? message.getExtras() : null;
		if(bundle != null)
		{
			WeatherForecast forecast = (WeatherForecast)bundle.getSerializable("weather");
			ViaFlyLog.debug(TAG, "updateContent weather == null " + (forecast == null));
			if(forecast != null)
			{
				updateIcon(forecast);
				updateTemperature(forecast);
				updateDescription(forecast);
				updatePm25(forecast);	
				updateCity();
				
				updateTime = forecast.getUpdateTime();
				refreshTime();
			}
		}
	}

	private void updateIcon(WeatherForecast forecast) 
	{
		String image = forecast.getImage();
		if(image != null)
		{
			// Each test asks whether the image text is a substring of a fixed list of weather
			// names, not whether it equals one, and the first list that matches wins. For example
			// "中雨" is found in this light-rain list before the heavy-rain list is tried. A null
			// image keeps the previous icon, and text that matches no list shows the empty-weather
			// icon.
			if("阵雨；小雨；中雨；小雨-中雨".contains(image))
			{
				weatherIcon.setImageResource(R.drawable.weather_light_rain_large);
			}
			else if("中雨-大雨；大雨；大暴雨-特大暴雨；特大暴雨；大雨-暴雨；大暴雨；暴雨-大暴雨；暴雨".contains(image))
			{
				weatherIcon.setImageResource(R.drawable.weather_heavy_rain_large);
			}
			else if("雷阵雨".contains(image))
			{
				weatherIcon.setImageResource(R.drawable.weather_thunder_rain_large);
			}
			else if("冰雹".contains(image))
			{
				weatherIcon.setImageResource(R.drawable.weather_hail_large);
			}
			else if("雨夹雪；冻雨".contains(image))
			{
				weatherIcon.setImageResource(R.drawable.weather_rain_snow_large);
			}
			else if("阵雪；小雪；中雪；小雪-中雪".contains(image))
			{
				weatherIcon.setImageResource(R.drawable.weather_light_snow_large);
			}
			else if("中雪-大雪；大雪；大雪-暴雪；暴雪".contains(image))
			{
				weatherIcon.setImageResource(R.drawable.weather_heavy_snow_large);
			}
			else if("晴".contains(image))
			{
				weatherIcon.setImageResource(R.drawable.weather_sunny_large);
			}
			else if("多云".contains(image))
			{
				weatherIcon.setImageResource(R.drawable.weather_cloudy_large);
			}
			else if("阴".contains(image))
			{
				weatherIcon.setImageResource(R.drawable.weather_overcast_large);
			}
			else if("雾".contains(image))
			{
				weatherIcon.setImageResource(R.drawable.weather_fog_large);
			}
			else if("沙尘暴；浮尘；扬沙；沙尘".contains(image))
			{
				weatherIcon.setImageResource(R.drawable.weather_sandstorm_large);
			}
			else if("霾".contains(image))
			{
				// Haze reuses the sandstorm drawable.
				weatherIcon.setImageResource(R.drawable.weather_sandstorm_large);
			}
			else
			{
				weatherIcon.setImageResource(R.drawable.weather_none_large);
			}
		}
	}
	
	private void updateTemperature(WeatherForecast forecast)
	{
		String highTemp = forecast.getHighTemp();
		String lowTemp = forecast.getLowTemp();
		
		if(highTemp != null && lowTemp != null)
		{
			// Shown only when both values are present; for example a high of "30" and a low of
			// "22" give "30/22℃".
			String temperature = forecast.getHighTemp() + "/" + forecast.getLowTemp() + "℃";
			tempView.setText(temperature);
		}
	}
	
	private void updateDescription(WeatherForecast forecast)
	{
		String description = forecast.getDescription();
		if(description != null)
		{
			weatherText.setText(description);
		}
	}
	
	private void updatePm25(WeatherForecast forecast)
	{
		String pm25 = forecast.getPm25();
		if(pm25 != null)
		{
			// Only the part before the first space is parsed, so "80 轻度" gives 80, which
			// getPmLevel maps to 轻度 and is shown as "80 轻度". If that part is not an integer, a
			// NumberFormatException is caught and the badge is left untouched.
			String [] segments = pm25.split(" ");
			int index = 0;
			try
			{				
				index = Integer.parseInt(segments[0]);
				
				String pmIndex = getPmLevel(index);                                                        
				pm25View.setText(index + " " + pmIndex);
				// Padding is set after the background because setting a background drawable can
				// replace the view's padding with the drawable's own.
				pm25View.setBackgroundResource(getPmBackground(pmIndex));
				pm25View.setPadding(LockerHelper2.dpToPx(5.0f), LockerHelper2.dpToPx(1.0f), 
						LockerHelper2.dpToPx(7.0f), LockerHelper2.dpToPx(2.0f));
			}catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
	}
		
	private int getPmBackground(String pmIndex)
	{
		// Maps each level from getPmLevel to its badge drawable. 严重, and any string not listed,
		// falls through to the serious badge; pmIndex must not be null.
		return pmIndex.equals("优") ? R.drawable.weather_pm25_excellent 
				: pmIndex.equals("良") ? R.drawable.weather_pm25_good 
				: pmIndex.equals("轻度") ? R.drawable.weather_pm25_light
				: pmIndex.equals("中度") ? R.drawable.weather_pm25_moderate
				: pmIndex.equals("重度") ? R.drawable.weather_pm25_heavy : R.drawable.weather_pm25_serious;                     
	}
	
	private String getPmLevel(int index)
	{
		// Band upper bounds are inclusive: 0–35 优, 36–75 良, 76–115 轻度, 116–150 中度, 151–250 重度,
		// above 250 严重. So 150 gives 中度 and 151 gives 重度, and negative values land in the first
		// band.
		return index <= 35 ? "优" : index <= 75 ? "良" : index <= 115 ? "轻度" : index <= 150 ? "中度" : index <= 250 ? "重度" : "严重";
	}

	private void updateCity()
	{
		LocationAddress address = null;
		// Reads the last saved address as JSON from the LAST_ADDRESS setting. When it is missing,
		// or yields no address or no district, cityView keeps its current text.
		String addressStr = LockerHelper.CodePrefs.getStringSetting("LAST_ADDRESS");
		if(addressStr != null)
		{
			address = LocationAddress.fromJson(addressStr);
		}
		
		if(address != null)
		{
			String city = address.getDistrict();
			if(city != null)
			{
				cityView.setText(city);
			}
		}
	}
	
	@Override
	public void refreshTime() 
	{
		// 28,800,000 ms is eight hours. Adding it to both times before cutting them to whole days
		// puts the day boundaries at midnight UTC+8 instead of midnight UTC.
		long timeOffset = 28800000L;
		long nowTime = System.currentTimeMillis()+ timeOffset;       
		long lastTime = updateTime + timeOffset;
		
		// 还原成1970年以来的最近天数
		long nowAdjustedDay = nowTime - nowTime % (24 * 60 * 60 * 1000);
		long lastAdjustedDay = lastTime - lastTime % (24 * 60 * 60 * 1000);
		
		// Covers both the same day and an update time later than now, so the difference below is
		// never negative. The label is the update's hour and minute followed by 发布.
		if(nowAdjustedDay <= lastAdjustedDay) // 本天或错误情况,不会出现负数
		{                                                            
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");      
			timeView.setText(sdf.format(updateTime) + "发布");      
		}    
		else                                                            
		{                                                   
			// Counts calendar boundaries crossed, not elapsed 24-hour spans. An update at 23:00
			// checked at 01:00 the next day (both on the shifted clock) gives days = 1 and
			// "1天前发布".
			int days = (int)((nowAdjustedDay - lastAdjustedDay)/(24*60*60*1000)); 
			timeView.setText(days + "天前发布");
		}
	}
	
	/**
	 * Loads a font from the app assets. An empty path, or any exception from createFromAsset,
	 * returns null after logging an error, so callers must check for null.
	 */
	private Typeface loadTypeface(String filePath)
	{
		Typeface typeface = null;
		if(!TextUtils.isEmpty(filePath))
		{
			AssetManager asset = mContext.getAssets();
			try
			{
				typeface = Typeface.createFromAsset(asset, filePath);
			}catch(Exception e)
			{
				ViaFlyLog.error(TAG, "createTypeface error");
			}			
		}
		return typeface;
	}
}
