// Stand-in for the AMap location SDK (not served; it is the GPS device). startLocation() reports one
// position to the listener on the main looper. The position is set by the system properties
// amap.location.lat, amap.location.lng, amap.location.country, amap.location.province,
// amap.location.city, amap.location.district, amap.location.street, amap.location.address
// (defaults: Beijing, Haidian district, 39.98 / 116.31).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started || listener == null) {
                return;
            }
            AMapLocation location = new AMapLocation();
            location.latitude = Double.parseDouble(System.getProperty("amap.location.lat", "39.98"));
            location.longitude = Double.parseDouble(System.getProperty("amap.location.lng", "116.31"));
            location.accuracy = 10f;
            location.locationType = 1; // a GPS fix
            location.errorCode = 0;
            location.errorInfo = "success";
            location.country = System.getProperty("amap.location.country", "中国");
            location.province = System.getProperty("amap.location.province", "北京市");
            location.city = System.getProperty("amap.location.city", "北京市");
            location.district = System.getProperty("amap.location.district", "海淀区");
            location.street = System.getProperty("amap.location.street", "中关村大街");
            location.address = System.getProperty("amap.location.address",
                    location.province + location.district + location.street);
            listener.onLocationChanged(location);
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }
}
