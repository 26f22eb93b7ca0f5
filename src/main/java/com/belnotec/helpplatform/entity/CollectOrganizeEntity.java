/*
 * Wraps a list of collected organizations. The project, activity and fans counts are strings that
 * callers parse before using them as numbers. The organization is identified by oid.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class CollectOrganizeEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String oid;
        private String username;
        private String avatar;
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
