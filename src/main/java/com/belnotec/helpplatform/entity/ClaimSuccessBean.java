/*
 * Response holder for successfully claimed projects: data holds a list of items with title, place
 * short name, current and target amounts, cover, end date and status.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class ClaimSuccessBean {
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
            /**
             * num and enddate are public strings read directly. The other fields are read only
             * through getters.
             */
            public String num;
            private String short_name;
            /**
             * current and money are both strings, so a progress figure needs parsing first. For
             * example, "300" of "1000" gives 30 percent.
             */
            private String current;
            private String money;
            private String cover;
            public String enddate;
            private String p_status;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getShort_name() {
                return short_name;
            }

            public String getCurrent() {
                return current;
            }

            public String getMoney() {
                return money;
            }

            public String getCover() {
                return cover;
            }

            public String getP_status() {
                return p_status;
            }
        }
    }
}
