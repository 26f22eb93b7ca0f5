/*
 * Holds a data list of entries with five string fields, each read through a getter; follow_id is
 * also a public field, so it can be read or written directly.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class WatchEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        public String follow_id;
        private String username;
        private String avatar;
        private String content;
        private String mutual;

        public String getFollow_id() {
            return follow_id;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getMutual() {
            return mutual;
        }
    }
}
