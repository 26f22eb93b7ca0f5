/*
 * Wraps a list of help-request items. Every item field is a string, money and counts included, so
 * arithmetic such as progress needs parsing first.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class AskHelpEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One help request. The private fields are read-only through getters, while status and enddate
     * are public and can be written directly.
     */
    public static class DataBean {
        private String id;
        private String title;
        private String num;
        private String claim_name;
        private String current;
        private String money;
        private String preview;
        private String emergency;
        private String province_name;
        /**
         * Public fields, unlike the getter-based fields above; both kinds are read the same way.
         */
        public String status;
        public String enddate;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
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

        public String getPreview() {
            return preview;
        }

        public String getEmergency() {
            return emergency;
        }

        public String getProvince_name() {
            return province_name;
        }
    }
}
