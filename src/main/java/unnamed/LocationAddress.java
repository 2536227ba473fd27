package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位得到的地址：经纬度、省、市、区、街道、地址描述及更新时间。以JSON形式缓存（toJson()/fromJson()）。
 */
public class LocationAddress {

	private String latitude;
	private String longitude;
	private String province;
	private String city;
	private String district;
	private String street;
	private String addressName;
	private long updateTime;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	/**
	 * 区域，即区（县）
	 */
	public String getArea() {
		return district;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	/**
	 * 位置描述，即完整地址
	 */
	public String getPosition() {
		return addressName;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	/**
	 * 地址相同即相等，更新时间不参与比较
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof LocationAddress))
			return false;
		LocationAddress other = (LocationAddress) o;
		return TextUtils.equals(latitude, other.latitude) && TextUtils.equals(longitude, other.longitude)
				&& TextUtils.equals(province, other.province) && TextUtils.equals(city, other.city)
				&& TextUtils.equals(district, other.district) && TextUtils.equals(street, other.street)
				&& TextUtils.equals(addressName, other.addressName);
	}

	@Override
	public int hashCode() {
		int result = 1;
		for (String s : new String[] { latitude, longitude, province, city, district, street, addressName }) {
			result = 31 * result + (s == null ? 0 : s.hashCode());
		}
		return result;
	}

	@Override
	public String toString() {
		return "LocationAddress [latitude=" + latitude + ", longitude=" + longitude + ", province=" + province
				+ ", city=" + city + ", district=" + district + ", street=" + street + ", addressName="
				+ addressName + ", updateTime=" + updateTime + "]";
	}

	/**
	 * 出错时返回null
	 */
	public JSONObject toJson() {
		JSONObject jo = new JSONObject();
		try {
			// JSONObject drops null values; they read back as null through optField.
			jo.put("latitude", latitude);
			jo.put("longitude", longitude);
			jo.put("province", province);
			jo.put("city", city);
			jo.put("district", district);
			jo.put("street", street);
			jo.put("addressName", addressName);
			jo.put("updateTime", updateTime);
		} catch (JSONException e) {
			e.printStackTrace();
			jo = null;
		}
		return jo;
	}

	/**
	 * 空串或解析失败时返回null
	 */
	public static LocationAddress fromJson(String str) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		try {
			JSONObject jo = new JSONObject(str);
			LocationAddress address = new LocationAddress();
			address.setLatitude(optField(jo, "latitude"));
			address.setLongitude(optField(jo, "longitude"));
			address.setProvince(optField(jo, "province"));
			address.setCity(optField(jo, "city"));
			address.setDistrict(optField(jo, "district"));
			address.setStreet(optField(jo, "street"));
			address.setAddressName(optField(jo, "addressName"));
			address.setUpdateTime(jo.optLong("updateTime"));
			return address;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String optField(JSONObject jo, String name) {
		return jo.has(name) ? jo.optString(name) : null;
	}
}
