/*
 * Holds a place as four optional strings (province, city, area, and a township or landmark) and
 * carries it across Android Parcels and Java serialization. writeToParcel and CREATOR must handle
 * the fields in the same order. toString joins the parts into one address string.
 */
package com.iflytek.iflylocker.business.weather;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class CityLocationInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = -6180392091399936587L;

    /**
     * 变量描述：省
     */
    private String province;
    /**
     * 变量描述：市
     */
    private String city;
    /**
     * 变量描述：区
     */
    private String area;
    /**
     * 变量描述：乡镇或标示
     */
    private String landmark;

    /**
     * Rebuilds an instance by reading the four strings in exactly the order writeToParcel wrote
     * them; changing the order on one side alone would shift values into the wrong fields.
     */
    public static final Parcelable.Creator<CityLocationInfo> CREATOR = new Parcelable.Creator<CityLocationInfo>() {
        @Override
        public CityLocationInfo createFromParcel(Parcel source) {
            CityLocationInfo cityLocationInfo = new CityLocationInfo();
            cityLocationInfo.setProvince(source.readString());
            cityLocationInfo.setCity(source.readString());
            cityLocationInfo.setArea(source.readString());
            cityLocationInfo.setLandmark(source.readString());
            return cityLocationInfo;
        }

        @Override
        public CityLocationInfo[] newArray(int size) {
            return new CityLocationInfo[size];
        }
    };

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setArea(String area) {
        this.area = area;
    }

    /**
     * @param landmark 乡镇或者标示
     */
    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    /**
     * Concatenates the non-empty parts with no separator, from largest region to smallest; for
     * example province "A", a null city and area "B" give "AB", and all parts empty give an empty
     * string.
     */
    @Override
    public String toString() {
        String addStr = "";
        if (!TextUtils.isEmpty(province)) {
            addStr += province;
        }
        if (!TextUtils.isEmpty(city)) {
            addStr += city;
        }
        if (!TextUtils.isEmpty(area)) {
            addStr += area;
        }
        if (!TextUtils.isEmpty(landmark)) {
            addStr += landmark;
        }
        return addStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(area);
        dest.writeString(landmark);
    }

}
