/*
 * Holds activity rows, each with double lat and lng, address, start and end dates, status,
 * declaration and cname.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class MapActivityEntity {
    public List<Data> data;

    public class Data{
        public String id;
        public String title;
        public String cover;
        public String startdate;
        public String enddate;
        public String status;
        public String declaration;
        public double lat;
        public double lng;
        public String address;
        public String cname;
    }
}
