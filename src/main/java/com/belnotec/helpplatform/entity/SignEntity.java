/*
 * Holds a flat list of records with id, your_name, avatar and sign strings, each readable only
 * through getters; an unset data field makes getData return null.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class SignEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String your_name;
        private String avatar;
        private String sign;

        public String getId() {
            return id;
        }

        public String getYour_name() {
            return your_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getSign() {
            return sign;
        }
    }
}
