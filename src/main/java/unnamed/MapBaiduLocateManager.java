/*
 * Wraps a location client and republishes each fix to java.util.Observable observers. The
 * constructor creates the client and registers the inner listener once. start applies the options
 * and starts the client only when it is not already running, and stop halts it. Each callback ends
 * in notifyLocation, which hands observers either a filled LocationAddress or null for any failed
 * or incomplete fix.
 */
package unnamed;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.Observable;

public class MapBaiduLocateManager extends Observable{

	private LocationClient mLocationClient;
	private final String mTag = "MapBaiduLocateManager";
	private BaiduLocationListener mListener = new BaiduLocationListener();
	public MapBaiduLocateManager(Context context){
		super();
		mLocationClient = new LocationClient(context);
		mLocationClient.registerLocationListener(mListener);
	}
	
	public void start() {
		try {
			// Options are applied on every start, right before the client starts, so it always
			// runs with them; any exception here is only logged.
			if (mLocationClient != null && !mLocationClient.isStarted()) {
				setLocationOption();
				mLocationClient.start();
				ViaFlyLog.debug(mTag, "------------>>> start()");
			}else{
				ViaFlyLog.debug(mTag, "------------>> 正在定位中");
			}
		} catch (Exception e) {
			ViaFlyLog.error(mTag, "", e);
		}
	}

	public void stop() {
		ViaFlyLog.debug(mTag, "------------>>> stop()");
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}
	
	/**
	 * 只有在开启locationclient后才能使用此方法, 否则返回-1
	 */
	public int requestLocation(){
		if (mLocationClient != null && mLocationClient.isStarted()) {
			return mLocationClient.requestLocation();
		}
		// -1 also covers a client that was never started or has since been stopped.
		return -1;
	}
	
	private void setLocationOption() {
		ViaFlyLog.debug(mTag, "------------>>> setLocationOption()");
		if (mLocationClient != null) {
			LocationClientOption option = new LocationClientOption(); 
			option.setIsNeedAddress(true);// 是否需要地址信息
			option.setOpenGps(false);// 是否自动打开Gps
			option.setCoorType("gcj02"); // 设置坐标类型 
			// The interval is in milliseconds, so 600000 asks for a periodic fix every ten
			// minutes.
			option.setScanSpan(600000);// 设置定位间隔
			option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
			option.setProdName("com.iflytek.lockscreen");
			mLocationClient.setLocOption(option);
		}
	}
	
	public boolean isStarted(){
		return mLocationClient.isStarted();
	}
	
	public class BaiduLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			ViaFlyLog.debug(mTag, "------------>>> onReceiveLocation()");
			if (location == null){
				notifyLocation(null);
				return ;
			}
			
			//这些定位类型视为定位失败
			if(location.getLocType() == 62
					|| location.getLocType() == 63
					|| location.getLocType() == 167
					|| location.getLocType() == 0){
				ViaFlyLog.debug(mTag, "location.getLocType() = "+location.getLocType());
				notifyLocation(null);
				return;
			}
			
			// From here each field is copied only when present: a coordinate of exactly 0 or a
			// blank string is skipped. Numbers are stored as strings, so 31.82 becomes "31.82".
			ViaFlyLog.debug(mTag, "location.getLocType() = "+location.getLocType());
			LocationAddress locationAddress = new LocationAddress();
			double latitude_i = location.getLatitude();
			if (0f != latitude_i) {
				locationAddress.setLatitude(latitude_i + "");
			}
			double longitude_i = location.getLongitude();
			if (0f != longitude_i) {
				locationAddress.setLongitude(longitude_i + "");
			}
			
			String sProvince = location.getProvince();
			if(null != sProvince && !"".equals(sProvince.trim())){
				locationAddress.setProvince(sProvince);
			}
			String sCity = location.getCity();
			if(null != sCity && !"".equals(sCity.trim())){
				locationAddress.setCity(sCity);
			}
			String sDistrict = location.getDistrict();
			if (null != sDistrict && !"".equals(sDistrict.trim())) {
				locationAddress.setDistrict(sDistrict);
			}
			String sStreet = location.getStreet();
			if (null != sStreet && !"".equals(sStreet.trim())) {
				locationAddress.setStreet(sStreet);
			}
			String sAddrStr = location.getAddrStr();
			if (null != sAddrStr && !"".equals(sAddrStr.trim())) {
				locationAddress.setAddressName(sAddrStr);
			} 
			
			//缺经纬度和地址后，认为定位失败
			if(0f == latitude_i || 0f == longitude_i || null == sAddrStr || "".equals(sAddrStr.trim())){
				// Reached when latitude or longitude is 0 or the address string is missing or
				// blank. The partly filled address object is dropped and null is sent instead, so
				// observers receive one outcome per callback.
				notifyLocation(null);
			}else{
				notifyLocation(locationAddress);
			}
		}
	}

	private void notifyLocation(Object location) {
		// setChanged must come first: Observable.notifyObservers does nothing unless the changed
		// flag is set, and it clears the flag afterwards.
		setChanged();
		notifyObservers(location);
	}
}
