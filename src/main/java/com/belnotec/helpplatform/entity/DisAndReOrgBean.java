/*
 * Response holder for organizations: data wraps a list of entries. Several fields are public so
 * callers can update them in place, for example is_follow after a follow action.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class DisAndReOrgBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListDataBean> listData;

        public List<ListDataBean> getListData() {
            return listData;
        }

        public static class ListDataBean {
            /**
             * user_id is public yet also has a getter; reading it either way gives the same value.
             */
            public String user_id;
            private String group_name;
            private String avatar;
            public String content;
            private String project;
            private String activity;
            /**
             * The donation count and price are strings, so totals need parsing first.
             */
            public String donation_num;
            public String donation_price;
            public String is_follow;

            public String getUser_id() {
                return user_id;
            }

            public String getGroup_name() {
                return group_name;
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
        }
    }
}
