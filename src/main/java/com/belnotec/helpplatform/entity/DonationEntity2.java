/*
 * Read-only holder for a list nested two levels deep, data then listData, whose entries each carry
 * project_id, title, money and add_time as strings; with no setters or constructors, the values
 * can only be filled reflectively or from inside the class.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class DonationEntity2 {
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
            private String project_id;
            private String title;
            private String money;
            private String add_time;

            public String getProject_id() {
                return project_id;
            }

            public String getTitle() {
                return title;
            }

            public String getMoney() {
                return money;
            }

            public String getAdd_time() {
                return add_time;
            }
        }
    }
}
