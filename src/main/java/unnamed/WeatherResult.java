/*
 * Carries one parsed weather reply: city, update date, dates of interest, location judgement, a
 * client-position flag, city location info and the forecast list. Of these, only the forecast list
 * has a getter, and WeatherManager keeps its first entry. toString prints the city and then each
 * forecast, and skips the list when it is null.
 */
package unnamed;

import com.iflytek.iflylocker.business.weather.CityLocationInfo;
import com.iflytek.yd.speech.FilterResult;

import java.util.List;

public class WeatherResult extends FilterResult {

	private String lastUpdateDate;
	private List<String> interestDateTimes;
	/**
	 * May be null or empty; WeatherManager checks both before reading the first entry.
	 */
	private List<WeatherForecast> forecasts;

	private String city;
	private String locJudgement;
	private boolean clientPos;
	private CityLocationInfo cityLocation;
	
	
	public void setCity(String city) {
		this.city = city;
	}

	public void setLastUpdateDate(String lastUpdateDate) {
		this.lastUpdateDate = lastUpdateDate;
	}

	public void setInterestDateTimes(List<String> interestDateTimes) {
		this.interestDateTimes = interestDateTimes;
	}

	public List<WeatherForecast> getForecasts() {
		return forecasts;
	}

	public void setForecasts(List<WeatherForecast> forecasts) {
		this.forecasts = forecasts;
	}

	public void setLocJudgement(String locJudgement) {
		this.locJudgement = locJudgement;
	}

	public void setClientPos(boolean clientPos) {
		this.clientPos = clientPos;
	}

	public void setCityLocation(CityLocationInfo cityLocation) {
		this.cityLocation = cityLocation;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("city : " + city + "\n");
		if (forecasts != null) {
			for (WeatherForecast weather : forecasts) {
				sb.append(weather.toString());
				sb.append("\n");
			}
		}
		return sb.toString();
	}
}
