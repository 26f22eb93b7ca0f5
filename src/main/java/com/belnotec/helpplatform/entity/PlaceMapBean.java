/*
 * Holds an int code plus a flat list, not nested under listData, of records with id, title, cover,
 * address, star, zan, sdate, edate, lat and lng strings.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class PlaceMapBean {
    private int code;
    /**
     * data is a List directly, unlike PlaceBean's data.listData, so code switching between the two
     * must change how it reaches the entries.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String cover;
        private String address;
        private String star;
        private String zan;
        private String sdate;
        private String edate;
        /**
         * Coordinates stay as strings; map placement needs both parsed and must skip entries where
         * either is null.
         */
        private String lat;
        private String lng;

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

        public String getSdate() {
            return sdate;
        }

        public String getEdate() {
            return edate;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
