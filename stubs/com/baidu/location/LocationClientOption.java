// Stand-in for the Baidu location SDK: the options of a LocationClient.
package com.baidu.location;

/**
 * Used by the stand-in: isNeedAddress (look the address up with Geocoder), openGps (use the GPS
 * provider's fix too) and scanSpan (repeat every that many ms when at least 1000). The
 * coordinate type, mode and product name are kept only; coordinates are those Android gives.
 */
public class LocationClientOption {

    public enum LocationMode {
        Battery_Saving
    }

    boolean needAddress;
    boolean openGps;
    int scanSpan;
    String coorType;
    LocationMode locationMode;
    String prodName;

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setProdName(String prodName) {
        this.prodName = prodName;
    }
}
