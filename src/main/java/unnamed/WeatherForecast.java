/*
 * Holds one day's weather as strings plus an update timestamp, stored either via Serializable or
 * through toJson and fromJson. toJson writes the date, low and high temperatures, wind,
 * description, image, pm25 and update time, and fromJson reads back exactly those keys.
 * Temperature, humidity, background image and suggestion therefore do not survive a JSON round
 * trip. toString prints a different subset for logging.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherForecast implements Serializable {

	private static final long serialVersionUID = -9151110819427697164L;
	/**
	 * Most string fields default to an empty string; description, image, background image and
	 * suggestion start as null.
	 */
	private String mDate = "";
	private String mTemperature = "";
	private String mLowTemp = "";
	private String mHighTemp = "";
	private String mHumidity = "";
	private String mWind = "";
	private String mDescription;
	private String mImage;
    private String mBgImage;
	private String mPM25 = "";
	private String mSuggestion;
	/**
	 * Milliseconds as given by the caller; fromJson reads this with optLong, so a missing key
	 * yields 0.
	 */
	private long mUpdateTime;

	public WeatherForecast() {

	}

	public String getDate() {
		return mDate;
	}

	public void setDate(String date) {
		mDate = date;
	}

	public void setTemperature(String temperature) {
		mTemperature = temperature;
	}

	public String getLowTemp() {
		return mLowTemp;
	}

	public void setLowTemp(String lowTemp) {
		mLowTemp = lowTemp;
	}

	public String getHighTemp() {
		return mHighTemp;
	}

	public void setHighTemp(String highTemp) {
		mHighTemp = highTemp;
	}

	public void setHumidity(String humidity) {
		mHumidity = humidity;
	}

	public String getWind() {
		return mWind;
	}

	public void setWind(String wind) {
		mWind = wind;
	}

	public String getDescription() {

		return mDescription;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public String getImage() {
		return mImage;
	}

	public void setImage(String image) {
		mImage = image;
	}

	public void setBgImage(String bgImage) {
		mBgImage = bgImage;
	}
	public String getPm25() {
		return mPM25;
	}

	public void setPm25(String pm25) {
		mPM25 = pm25;
	}



	public void setSuggestion(String suggestion) {
		mSuggestion = suggestion;
	}

	public long getUpdateTime() {
		return mUpdateTime;
	}

	public void setUpdateTime(long time) {
		mUpdateTime = time;
	}

	@Override
	public String toString() {
		String ret = "";
		ret += "mDate : " + mDate + "\n";
		ret += "mTemperature : " + mTemperature + "\n";
		ret += "mLowTemp : " + mLowTemp + "\n";
		ret += "mHighTemp : " + mHighTemp + "\n";
		ret += "mImage : " + mImage + "\n";
		ret += "mPM25 : " + mPM25 + "\n";

		return ret;
	}
	
	public JSONObject toJson(){
        JSONObject jo = new JSONObject();
        // Any JSONException makes the whole result null rather than a partial object; a null
        // description or image is simply not written, because put with a null value removes the
        // key, and fromJson then reads it back as an empty string.
        try {
            jo.put("date", getDate());
            jo.put("lowTemp", getLowTemp());
            jo.put("highTemp", getHighTemp());
            jo.put("wind", getWind());
            jo.put("description", getDescription());
            jo.put("image", getImage());
            jo.put("pm25", getPm25());
            jo.put("updateTime", getUpdateTime());
        } catch (JSONException e) {
            e.printStackTrace();
            jo = null;
        }
        return jo;
    }

    public static WeatherForecast fromJson(String str){
        WeatherForecast wf = null;
        // Null or empty input returns null without parsing.
        if (TextUtils.isEmpty(str)) {
            return wf;
        }
        // optString and optLong give an empty string and 0 for absent keys, so any parseable
        // object yields a forecast; only text that fails to parse returns null.
        try {
            JSONObject jo = new JSONObject(str);
            String date = jo.optString("date");
            String lowTemp = jo.optString("lowTemp");
            String highTemp = jo.optString("highTemp");
            String wind = jo.optString("wind");
            String description = jo.optString("description");
            String image = jo.optString("image");
            String pm25 = jo.optString("pm25");
            long updateTime = jo.optLong("updateTime");
            wf = new WeatherForecast();
            wf.setDate(date);
            wf.setLowTemp(lowTemp);
            wf.setHighTemp(highTemp);
            wf.setWind(wind);
            wf.setDescription(description);
            wf.setImage(image);
            wf.setPm25(pm25);
            wf.setUpdateTime(updateTime);
        } catch (Exception e) {
            e.printStackTrace();
            wf = null;
        }
        return wf;
    }

}
