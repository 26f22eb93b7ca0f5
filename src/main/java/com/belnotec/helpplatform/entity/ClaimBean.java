/*
 * Response holder whose data wraps a list of claimable items. The data and the list can each be
 * absent, so readers should check both for null before iterating.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class ClaimBean {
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
            private String id;
            private String user_id;
            private String title;
            private String cover;
            private String is_send;

            public String getId() {
                return id;
            }

            public String getUser_id() {
                return user_id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getIs_send() {
                return is_send;
            }

            /**
             * is_send is the only field with a setter, so callers can change an item's sent state
             * locally without rebuilding the item.
             */
            public void setIs_send(String is_send) {
                this.is_send = is_send;
            }
        }
    }
}
