/*
 * Holds a flat list of records with id, title, cover, province_name, num, claim_name, current and
 * money strings.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class PartInItemEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String cover;
        private String province_name;
        /**
         * num is also text; nothing here guarantees it is numeric or non-null.
         */
        private String num;
        private String claim_name;
        /**
         * current and money are strings, so comparing them needs parsing first; compared as text,
         * "900" sorts after "1000".
         */
        private String current;
        private String money;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getProvince_name() {
            return province_name;
        }

        public String getNum() {
            return num;
        }

        public String getClaim_name() {
            return claim_name;
        }

        public String getCurrent() {
            return current;
        }

        public String getMoney() {
            return money;
        }
    }
}
