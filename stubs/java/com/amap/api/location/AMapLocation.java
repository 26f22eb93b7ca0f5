// Stand-in for the AMap location SDK (not served; it is the GPS device): one position as the device reports it.
package com.amap.api.location;

/**
 * Unlike the SDK class, which extends android.location.Location, this stub extends nothing, so no
 * Location method can be called on it.
 */
public class AMapLocation {
    double latitude;
    double longitude;
    float accuracy;
    int locationType;
    int errorCode;
    String errorInfo;
    String country;
    String province;
    String city;
    String district;
    String street;
    String address;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddress() {
        return address;
    }

    public String toStr() {
        return "latitude=" + latitude + "#longitude=" + longitude + "#accuracy=" + accuracy
                + "#locationType=" + locationType + "#country=" + country + "#province=" + province
                + "#city=" + city + "#district=" + district + "#street=" + street
                + "#address=" + address + "#errorCode=" + errorCode + "#errorInfo=" + errorInfo;
    }
}
