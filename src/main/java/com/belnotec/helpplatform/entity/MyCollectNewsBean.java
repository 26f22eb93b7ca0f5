/*
 * Holds entries under data.listData, each with id, title, cover, view and add_time strings;
 * nothing here sorts or filters the list, so its order is whatever was stored.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class MyCollectNewsBean {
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
            private String title;
            private String cover;
            /**
             * view is a string, so a count held here must be parsed with Integer.parseInt or
             * similar before any arithmetic.
             */
            private String view;
            private String add_time;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getView() {
                return view;
            }

            public String getAdd_time() {
                return add_time;
            }
        }
    }
}
