/*
 * Wraps one activity record as a Data payload with an int code and desc text beside it.
 */
package com.belnotec.helpplatform.entity;

public class IssuingActDetails {

    public Data data;
    public int code;
    public String desc;

    /**
     * Data is a static nested class, so it can be created without an IssuingActDetails instance.
     */
    public static class Data {

        public String id;
        public String title;
        public String cate;
        public String status;
        public String cid;
        public String preview;
        public String startdate;
        public String enddate;
        public String signup_sdate;
        public String signup_edate;
        public String address;
        public String consigne;
        public String phone;
        public String province;
        public String city;
        public String province_name;
        public String city_name;
    }
}
