/*
 * Holds an int code plus entries under data.listData, each with id, title, cover, address, star,
 * zan and distance strings.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class PlaceBean {
    /**
     * Defaults to 0 when unset, since an int cannot be null.
     */
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListDataBean> listData;

        /**
         * Null when listData was absent; callers iterating it should check first.
         */
        public List<ListDataBean> getListData() {
            return listData;
        }

        public static class ListDataBean {
            private String id;
            private String title;
            private String cover;
            private String address;
            private String star;
            private String zan;
            /**
             * distance is a string; nothing here computes it from coordinates or fixes its unit,
             * so it is shown or parsed as stored.
             */
            private String distance;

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

            public String getZan() {
                return zan;
            }

            public String getDistance() {
                return distance;
            }
        }
    }
}
