/*
 * Wraps a list of activity items, each carrying its own list of sign-up users. signup_num is a
 * separate string count and is not derived from that list's size.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class DisAndReActBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String cover;
        private String cname;
        private String address;
        private String status;
        private String startdate;
        private String signup_num;
        private List<Signup_user> signup_user;

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getCname() {
            return cname;
        }

        public String getAddress() {
            return address;
        }

        public String getStatus() {
            return status;
        }

        public String getStartdate() {
            return startdate;
        }

        public String getSignup_num() {
            return signup_num;
        }

        public List<Signup_user> getSignup_user() {
            return signup_user;
        }

        /**
         * Only the avatar of each signed-up user is kept, enough for a row of user pictures.
         */
        public static class Signup_user {
            private String avatar;

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
