/*
 * Paged project list whose rows keep every value, including money, current, num, lat and lng, as a
 * String that needs parsing before arithmetic.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class PublicProjectEntity {
    public String total;
    public int totalPage;
    public List<ListData> listData;
    public class ListData{
        public String id;
        public String cover;
        public String title;
        public String intro;
        public String emergency;
        public String money;
        public String current;
        public String num;
        public String claim_name;
        public String avatar;
        public String lat;
        public String lng;
        public String short_name;
    }
}
