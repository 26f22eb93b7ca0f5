package com.belnotec.helpplatform.entity;

import java.util.List;

public class StarNewsMoreBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ListBean list;

        public ListBean getList() {
            return list;
        }

        public static class ListBean {
            private List<ListDataBean> listData;

            public List<ListDataBean> getListData() {
                return listData;
            }

            public static class ListDataBean {
                private String id;
                private String title;
                private String cover;
                private String laiyuan;

                public String getId() {
                    return id;
                }

                public String getTitle() {
                    return title;
                }

                public String getCover() {
                    return cover;
                }

                public String getLaiyuan() {
                    return laiyuan;
                }
            }
        }
    }
}
