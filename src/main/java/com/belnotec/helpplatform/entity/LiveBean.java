/*
 * Holds entries under data.listData, each with intro, live_cover and live_time strings; the
 * nesting means callers must null-check data and listData before iterating.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class LiveBean {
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
            private String intro;
            private String live_cover;
            /**
             * live_time stays a raw string; no parsing is done here, so callers handle its format.
             */
            private String live_time;

            public String getIntro() {
                return intro;
            }

            public String getLive_cover() {
                return live_cover;
            }

            public String getLive_time() {
                return live_time;
            }
        }
    }
}
