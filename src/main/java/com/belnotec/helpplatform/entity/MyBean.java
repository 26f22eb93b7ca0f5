/*
 * Holds entries under data.listData, each with id, title, cover, address, star and status strings.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class MyBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Returns the stored list reference, not a copy, so changes through the returned list
         * affect this object.
         */
        private List<ListDataBean> listData;

        public List<ListDataBean> getListData() {
            return listData;
        }

        public static class ListDataBean {
            private String id;
            private String title;
            private String cover;
            private String address;
            /**
             * star and status are strings even when their values look numeric; compare them with
             * equals or parse them, since == on String tests identity, not content.
             */
            private String star;
            private String status;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getAddress() {
                return address;
            }

            public String getStar() {
                return star;
            }

            public String getStatus() {
                return status;
            }
        }
    }
}
