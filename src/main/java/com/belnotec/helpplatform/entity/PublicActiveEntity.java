/*
 * Paged activity list; each row has double lat and lng, an int signup_num, a String distance and
 * SignupUserEntity entries in signup_user.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class PublicActiveEntity {
    public String total;
    public int totalPage;
    public List<ListData> listData;
    public class ListData{
        public String id;
        public String cover;
        public String title;
        public String status;
        public String address;
        public int signup_num;
        public String startdate;
        public String cname;
        public double lat;
        public double lng;
        public List<SignupUserEntity> signup_user;
        public String distance;
    }
}
