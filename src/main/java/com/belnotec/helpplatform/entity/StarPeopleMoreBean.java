package com.belnotec.helpplatform.entity;

import java.util.List;

public class StarPeopleMoreBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String cover;
        private String short_name;
        private String money;
        private String current;
        private String num;
        private String emergency;
        private String claim_name;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getShort_name() {
            return short_name;
        }

        public String getMoney() {
            return money;
        }

        public String getCurrent() {
            return current;
        }

        public String getNum() {
            return num;
        }

        public String getEmergency() {
            return emergency;
        }

        public String getClaim_name() {
            return claim_name;
        }
    }
}
