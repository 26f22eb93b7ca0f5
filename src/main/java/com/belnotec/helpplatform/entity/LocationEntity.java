/*
 * Holds a place description and coordinates, and keeps one shared copy in a static field mirrored
 * to storage via SPUtils; getInstance loads it lazily and setLocation replaces and saves it.
 */
package com.belnotec.helpplatform.entity;

import com.belnotec.helpplatform.base.MyApp;
import com.belnotec.helpplatform.utils.SPKey;
import com.belnotec.helpplatform.utils.SPUtils;

import java.io.Serializable;

public class LocationEntity implements Serializable {
    private static LocationEntity location;
    public String country = "";//国家
    public String city = "北京";//城市
    public String address = "";//具体地址
    public String province = "北京";//省
    public String district = "";//区县
    public String street = "";//街道
    public double longitude;
    public double latitude;
    public float accuracy;//误差
    public int locationtype;

    /**
     * Reads storage only while the cached copy is null; if storage also yields null, it returns
     * null and retries on the next call.
     */
    public static LocationEntity getInstance() {
        if (location==null){
            location= (LocationEntity) SPUtils.getObject(MyApp.context,SPKey.LOCATION_EMTITY);
        }
        return location;
    }

    public static void setLocation(LocationEntity loc) {
        location = loc;
        SPUtils.saveObject(MyApp.context,SPKey.LOCATION_EMTITY,location);
    }
}
