/*
 * Holds a flat list of records with oid, username, avatar, sign, project, activity and fans
 * strings, all exposed through getters.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class OrganizationEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String oid;
        private String username;
        private String avatar;
        private String sign;
        /**
         * project, activity and fans are strings, so counts stored here need parsing before
         * arithmetic or numeric sorting; sorted as text, 10 would come before 9.
         */
        private String project;
        private String activity;
        private String fans;

        public String getOid() {
            return oid;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSign() {
            return sign;
        }

        public String getProject() {
            return project;
        }

        public String getActivity() {
            return activity;
        }

        public String getFans() {
            return fans;
        }
    }
}
