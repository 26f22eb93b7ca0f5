/*
 * Holds a flat list of records with confirm_id, user_id, group_name, avatar, content, project and
 * activity readable through getters.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class SelectGroupBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * confirm_id and user_id are separate strings; nothing here ties one to the other.
         */
        private String confirm_id;
        private String user_id;
        private String group_name;
        private String avatar;
        private String content;
        private String project;
        private String activity;
        /**
         * donation_num and donation_price are public without getters, so they are read as fields;
         * both are strings needing parsing for arithmetic.
         */
        public String donation_num;
        public String donation_price;

        public String getConfirm_id() {
            return confirm_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getProject() {
            return project;
        }

        public String getActivity() {
            return activity;
        }
    }
}
