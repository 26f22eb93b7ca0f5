/*
 * Holds a flat list of records, each with id, title, preview, address, startdate, signup_num and a
 * nested list of UserBean entries that carry only an avatar string.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class MyActPartInEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String preview;
        /**
         * Public with no getter, unlike its neighbours, so cname is read directly as a field.
         */
        public String cname;
        private String address;
        private String startdate;
        /**
         * signup_num is a string; any count arithmetic needs parsing first, which fails on null or
         * non-numeric text.
         */
        private String signup_num;
        private List<UserBean> user;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPreview() {
            return preview;
        }

        public String getAddress() {
            return address;
        }

        public String getStartdate() {
            return startdate;
        }

        public String getSignup_num() {
            return signup_num;
        }

        public List<UserBean> getUser() {
            return user;
        }
    }

    public static class UserBean {
        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
