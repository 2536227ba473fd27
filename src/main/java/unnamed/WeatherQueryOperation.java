/*
 * Builds the weather query for an address and sends it through BaseBusinessRequest to the client
 * URL ending in 1002; the reply goes to the listener given at construction. queryWeather returns
 * -1 without sending when the address is null, and otherwise returns the value from sendRequest.
 * The request is tagged with data type 24, which WeatherManager.onResult checks.
 */
package unnamed;

import android.content.Context;

import com.iflytek.viafly.blc.operation.interfaces.OnOperationResultListener;
import com.iflytek.yd.speech.aitalk.util.XmlElement;

public class WeatherQueryOperation extends BaseBusinessRequest {
	public WeatherQueryOperation(Context ctx, OnOperationResultListener listener) {
		super(ctx, UrlConfig.getClientUrl() + "1002",
				listener);
	}

	public long queryWeather(final String dataSourceId,
			final String dataSourceName, final LocationAddress address,
			String requestDay) {

		long operation = -1L;

		if (address == null) {
			return operation;
		}

		// Coordinates, city and position go into param through addParam; the object child holds
		// the data-source and location elements.
		XmlElement param = new XmlElement("param");
		if (address != null) {
			addParam(param, "valat", address.getLatitude());
			addParam(param, "valong", address.getLongitude());
			addParam(param, "vacity", address.getCity());
			addParam(param, "vapos", address.getPosition());
		}
		XmlElement obj = param.addSubElement("object");

		// 数据源信息
		XmlElement datasource = new XmlElement("data_source");
		// A null source id or name becomes an empty value.
		datasource.addSubElement("id").setValue(
				dataSourceId == null ? "" : dataSourceId);
		datasource.addSubElement("name").setValue(
				dataSourceName == null ? "" : dataSourceName);
		obj.addSubElement(datasource);

		// 位置信息
		XmlElement locationInfo = obj.addSubElement("location");
		locationInfo.addSubElement("province").setValue(address.getProvince());
		locationInfo.addSubElement("city").setValue(address.getCity());
		locationInfo.addSubElement("area").setValue(address.getArea());
		// The landmark value is always "0".
		locationInfo.addSubElement("landmark").setValue("0");

		operation = sendRequest("weather_query_client",
				24, param, requestDay);

		return operation;
	}
}
