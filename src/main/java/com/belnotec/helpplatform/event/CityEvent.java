/*
 * Groups a chosen province and city, their ids, and coordinates kept as strings.
 */
package com.belnotec.helpplatform.event;

public class CityEvent {
    public String province;
    public String provinceId;
    public String city;
    public String cityId;
    public String lat;
    public String lng;
}
