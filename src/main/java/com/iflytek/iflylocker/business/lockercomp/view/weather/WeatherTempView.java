/*
 * Displays today's temperature range in a TextView, reading it from a WeatherManager that is asked
 * to load weather on each update. If there is no manager or no current forecast, the text stays as
 * it was.
 */
package com.iflytek.iflylocker.business.lockercomp.view.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import unnamed.WeatherForecast;
import unnamed.WeatherManager;

public class WeatherTempView extends TextView {

	private WeatherManager weatherManager;

	public WeatherTempView(Context context, WeatherManager weatherManager) {
		this(context, null, weatherManager);
	}

	public WeatherTempView(Context context, AttributeSet attrs,
			WeatherManager weatherManager) {
		super(context, attrs);

		setWeatherManager(weatherManager);

		// Fills the text as soon as the view is built, so a manager passed to the constructor is
		// used immediately.
		updateTemp(this.getContext());
	}

	public void setWeatherManager(WeatherManager weatherManager) {
		this.weatherManager = weatherManager;
	}

	public void updateTemp(Context context) {
		Log.d("WeatherTempView", "updateTemp");
		Log.d("WeatherTempView", "mWeatherManager :" + String.valueOf(weatherManager != null));
		if (weatherManager != null) {
			weatherManager.loadWeather();
			WeatherForecast curWeather = weatherManager.getCurrentWeather();
			Log.d("WeatherTempView", "curWeather :" + String.valueOf(curWeather != null ? true:false));
			if (curWeather != null) {
				// A low of 12 and a high of 20 yield "12~20℃".
				String temperature = curWeather.getLowTemp() + "~"
						+ curWeather.getHighTemp() + "\u2103";
				setText(temperature);
				invalidate();
			}
		}
	}
}
