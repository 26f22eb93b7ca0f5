/*
 * Holds a flat list of records with money, purpose and add_time strings under data.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class OrganizeDonaitonEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * money is text, not a number, so sums need parsing, for example into BigDecimal to avoid
         * rounding.
         */
        private String money;
        private String purpose;
        private String add_time;

        public String getMoney() {
            return money;
        }

        public String getPurpose() {
            return purpose;
        }

        public String getAdd_time() {
            return add_time;
        }
    }
}
