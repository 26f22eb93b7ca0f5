/*
 * Groups four result lists under one Data object (dian, activity, project and organization), each
 * row carrying its own coordinates as String lng and lat.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class FindDataEntity {
    public Data data;

    /**
     * Data and its four row classes are non-static inner classes, so a row can only be created
     * through a Data instance, which itself needs an enclosing FindDataEntity.
     */
    public class Data {
        public List<Dian> dian;
        public List<Active> activity;
        public List<Project> project;
        /**
         * The field is named organization while its row type is spelled Orginazation; code reading
         * it must use the field name as written.
         */
        public List<Orginazation> organization;

        public class Dian {
            public String id;
            public String title;
            public String zan;
            public String cover;
            public String address;
            public String star;
            public String sdate;
            public String edate;
            public String lng;
            public String lat;
        }

        public class Orginazation {
            public String user_id;
            public String group_name;
            public String short_name;
            public String avatar;
            public String donation_num;
            public String donation_price;
            public String fans;
            public String follows;
            public String project;
            public String activity;
            public String content;
            public String lng;
            public String lat;
            public String is_follow;
        }

        public class Active {
            public String id;
            public String cover;
            public String title;
            public String cname;
            public String address;
            public String status;
            public String startdate;
            public String enddate;
            public String publish_name;
            public String avatar;
            public String signup_num;
            public String signup_user;
            public String lng;
            public String lat;
        }

        public class Project {
            public String id;
            public String title;
            public String intro;
            public String cover;
            public String emergency;
            public String money;
            /**
             * current is the only double in Project; money and every other field stay String, so
             * comparing the two needs money parsed first.
             */
            public double current;
            public String num;
            public String lng;
            public String lat;
            public String claim_name;
            public String short_name;
            public String claim_avatar;
            public String donation_num;
            public String donation_price;
        }
    }
}
