/*
 * Models a reply nested as data, then list, then listData, whose items take the
 * DisAndReNewsBean.DataBean shape with no added fields; Gson leaves any missing level null.
 */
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

            public static class ListDataBean extends DisAndReNewsBean.DataBean {
            }
        }
    }
}
