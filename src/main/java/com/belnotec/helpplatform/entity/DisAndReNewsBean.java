/*
 * Wraps a list of news items with id, title, cover and a laiyuan field, all strings read through
 * getters.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class DisAndReNewsBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String cover;
        private String laiyuan;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getLaiyuan() {
            return laiyuan;
        }
    }
}
