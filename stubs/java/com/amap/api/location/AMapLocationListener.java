// Stand-in for the AMap location SDK (not served; it is the GPS device): the listener that receives a position.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
