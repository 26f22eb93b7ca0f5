/*
 * Data holder for an activity item, with private fields read through getters and cname and status
 * as public fields. There are no setters. Every value, including the start date, is a string, so
 * callers parse dates themselves.
 */
package com.belnotec.helpplatform.entity;

public class ActivityBean {
    private String id;
    private String title;
    private String startdate;
    private String address;
    private String preview;
    private String province_name;
    private String city_name;
    private String cover;
    public String cname;
    public String status;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getStartdate() {
        return startdate;
    }

    public String getAddress() {
        return address;
    }

    public String getPreview() {
        return preview;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCover() {
        return cover;
    }
}
