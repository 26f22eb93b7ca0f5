/*
 * Wraps a list of organization entries to choose from. Each entry mixes getter-backed private
 * fields with public ones that callers read and write directly.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class ChooseOrganizeEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /**
         * organ_id, send_user_id, content, p_current and p_num are public strings. p_current and
         * p_num need parsing before any arithmetic.
         */
        public String organ_id;
        public String send_user_id;
        private String group_name;
        public String content;
        private String project;
        private String activity;
        public String p_current;
        public String p_num;
        private String avatar;
        private String status;

        public String getId() {
            return id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getProject() {
            return project;
        }

        public String getActivity() {
            return activity;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getStatus() {
            return status;
        }
    }
}
