// Stand-in for the AMap location SDK (not served; it is the GPS device): the options of a location client.
package com.amap.api.location;

public class AMapLocationClientOption {

    /**
     * This stub defines only Hight_Accuracy; AMap's mode enum also has Battery_Saving and
     * Device_Sensors.
     */
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
    private long interval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        locationMode = mode;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
