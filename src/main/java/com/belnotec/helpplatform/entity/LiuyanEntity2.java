package com.belnotec.helpplatform.entity;

import java.util.List;

public class LiuyanEntity2 {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String content;
        private String add_time;
        private String group_name;
        private String avatar;

        public String getContent() {
            return content;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
