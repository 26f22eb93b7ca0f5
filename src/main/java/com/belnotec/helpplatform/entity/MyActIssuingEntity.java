/*
 * Serializable list of activity rows with an int code and desc text; each DataBean holds ids,
 * title, address, start, end and signup dates, status and region.
 */
package com.belnotec.helpplatform.entity;

import java.io.Serializable;
import java.util.List;

public class MyActIssuingEntity implements Serializable{

    public int code;
    public String desc;
    public List<DataBean> data;

    /**
     * Static nested and Serializable, so rows serialize without an enclosing instance.
     */
    public static class DataBean implements Serializable{

        public String id;
        public String cid;
        public String cname;
        public String preview;
        public String title;
        public String address;
        public String startdate;
        public String enddate;
        public String signup_sdate;
        public String signup_edate;
        public String status;
        public String province;
        public String city;
        public String province_name;
        public String city_name;
    }
}
