/*
 * Keeps the current address and weather, restoring both from saved settings at construction and
 * saving each new value. The location provider reports through update; a changed address is saved
 * and triggers a forced query through WeatherQueryOperation. Its reply reaches onResult, is parsed
 * by WeatherRecognizeFilter, and the first forecast becomes currentWeather and goes to the
 * WeatherListener. Time ticks and network changes from LockerUpdateMonitor call requestWeather
 * unforced, which throttles queries. start registers for those callbacks and starts locating when
 * online; stop removes the callback and stops the provider.
 */
package unnamed;

import android.content.Context;

import com.iflytek.viafly.blc.operation.interfaces.OnOperationResultListener;
import com.iflytek.yd.business.OperationInfo;
import com.iflytek.yd.speech.ViaAsrResult;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class WeatherManager implements LockerUpdateMonitor.InfoCallback,OnOperationResultListener,Observer {
	
	public interface WeatherListener {
		
		abstract void onWeatherUpdated(WeatherForecast info);
		
		abstract void onWeatherError(int errorCode);
	}
	
	/**
	 * Written by the observer callback and read by requestWeather; volatile makes the latest value
	 * visible across threads.
	 */
	private volatile LocationAddress currentAddress;
	private volatile WeatherForecast currentWeather;
	private WeatherQueryOperation queryOperation;
	/**
	 * Set only when a forecast is stored and 0 before that, so the first unforced request in a
	 * process passes the age check even when a saved forecast was restored.
	 */
	private long lastWeatherTime;
	/**
	 * Set whenever a query is sent, forced or not.
	 */
	private long lastRequestTime;
	private Context context;
	private MapBaiduLocateManager locationProvider;
	private WeatherListener listener;
	
	public WeatherManager(Context context) {
		this.context = context;
		initQueryOperation();
		initLocation();
		// Restoring at construction lets getCurrentWeather return the saved forecast before any
		// reply arrives.
		restoreAddress();
		restoreWeather();
	}
	
	private void initQueryOperation() {
		queryOperation = new WeatherQueryOperation(context, this);
	}

	private void initLocation() {
		locationProvider = new MapBaiduLocateManager(context);
		locationProvider.addObserver(this);
	}

	private void restoreAddress() {
		String jsonString = LockerHelper.BasePrefs.getStringSetting("LAST_ADDRESS");
		if (jsonString != null) {
			currentAddress = LocationAddress.fromJson(jsonString);
		}
	}
	
	private void restoreWeather() {
		String jsonString = LockerHelper.BasePrefs.getStringSetting("LAST_WEATHER");
		// A stored string that fails to parse leaves currentWeather null, since
		// WeatherForecast.fromJson returns null then.
		if(jsonString!=null){
			currentWeather = WeatherForecast.fromJson(jsonString);
		}
	}
	
	private void registerAndLocate() {
		LockerUpdateMonitor.getInstance(context).addCallback(this);
		// The callback is registered even when offline; onNetworkStateChanged starts locating once
		// the network returns.
		if(LockerHelper2.isNetworkAvailable(context)){
			locationProvider.start();
		}
	}
	
	public void requestWeather(String requestDay,boolean force) {
		// Without an address no query can be built, so a location request is made instead; the
		// weather query then follows from update when an address arrives.
		if (currentAddress == null) {
			ViaFlyLog.error("WeatherManager", "requestWeather mCurAddress = null");
			locationProvider.requestLocation();
		} else if (!LockerHelper2.isNetworkAvailable(context)) {
			ViaFlyLog.error("WeatherManager", "requestWeather no network");
		} else {
			long time = System.currentTimeMillis();
			// 天气更新满1小时且距上次请求满半小时才重新请求
			if(force||(time - lastWeatherTime >= 3600000L && time - lastRequestTime >= 1800000L)){
				// Recorded before any reply, so a failed query still blocks unforced retries for
				// 30 minutes.
				lastRequestTime = time;
				queryOperation.queryWeather("", "", currentAddress, requestDay);
			}
		}
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Anything other than a LocationAddress, including null, is treated as a location failure
		// and reported as error 1.
		if (data != null && data instanceof LocationAddress) {
			LocationAddress address = (LocationAddress) data;
			address.setUpdateTime(System.currentTimeMillis());
			// An unchanged address is neither saved nor queried again; the debug log runs either
			// way.
			if(!address.equals(currentAddress)){
				currentAddress = address;
				LockerHelper.BasePrefs.setStringSetting("LAST_ADDRESS",address.toJson().toString());
				requestWeather("1", true);
			}
			ViaFlyLog.debug("WeatherManager", "----------->>> save address success! mAddress = " + currentAddress);
		} else {
			if(listener!=null){
				listener.onWeatherError(1);
			}
			ViaFlyLog.error("WeatherManager", "-------------->>>定位失败");
		}
	}
	
	@Override
	public void onResult(int resultID, OperationInfo result, long operation, int dataType) {
		ViaFlyLog.debug("WeatherManager", "onResult | errorCode = " + resultID + " requestType = " + dataType);
		// Only resultID 0 with data type 24, the type queryWeather sends, is parsed; other
		// successful types are ignored, while failures report error 2.
		if (result != null && resultID == 0) {
			if (dataType == 24) {
				BusinessResult businessResult = (BusinessResult) result;
				String xmlResult = businessResult.getXmlResult();
				ViaFlyLog.debug("WeatherManager",xmlResult);
				// The server XML is wrapped in a ViaAsrResult so the weather filter can parse it.
				ViaAsrResult recognizerResult = new ViaAsrResult("1.2", 0, 16, "weather", "", xmlResult);
				WeatherRecognizeFilter filter = new WeatherRecognizeFilter();
				WeatherResult filterResult = (WeatherResult) filter.filterRecognizeResult(recognizerResult);
				// Success also needs error code "000000"; an empty forecast list then changes
				// nothing and reports no error.
				if(filterResult!=null&&"000000".equals(filterResult.getErrorCode())){
					List<WeatherForecast> forecasts = filterResult.getForecasts();
					if(forecasts!=null&&forecasts.size()>0){
						// Only the first forecast is kept, stamped with lastWeatherTime and saved.
						currentWeather = forecasts.get(0);
						lastWeatherTime = System.currentTimeMillis();
						LockerHelper.BasePrefs.setStringSetting("LAST_WEATHER",currentWeather.toJson().toString());
						ViaFlyLog.debug("WeatherManager", "mCurWeather " + currentWeather);
						if (listener != null) {
							listener.onWeatherUpdated(currentWeather);
						}
					}
				}else{
					if(listener!=null){
						listener.onWeatherError(2);
					}
				}
			}
		} else {
			if(listener!=null){
				listener.onWeatherError(2);
			}
		}
	}

	@Override
	public void onTimeUpdate() {
		// Time ticks use the throttled, unforced path.
		requestWeather("1", false);
	}
	
	@Override
	public void onNetworkStateChanged() {
		boolean isConnected = LockerHelper2.isNetworkAvailable(context);
		// Reconnecting restarts location and tries an unforced query; losing the network stops
		// location updates.
		if (isConnected) {
			locationProvider.start();
			requestWeather("1", false);
		} else {
			locationProvider.stop();
		}
	}
	
	public WeatherForecast getCurrentWeather(){
		return currentWeather;
	}
	
	public void start(){
		registerAndLocate();
	}
	
	public void stop(){
		LockerUpdateMonitor.getInstance(context).removeCallback(this);
		locationProvider.stop();
	}
	
	public boolean isLocating(){
		// True while the location provider reports itself started.
		return locationProvider.isStarted();
	}
	
	public void setListener(WeatherListener listener){
		this.listener = listener;
	}
}
