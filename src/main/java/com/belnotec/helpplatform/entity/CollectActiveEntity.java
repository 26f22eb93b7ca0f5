/*
 * Wraps a list of collected activities, each with id, title, preview, start date and address
 * behind getters, plus a public cname. All values are strings.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class CollectActiveEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String preview;
        private String startdate;
        private String address;
        public String cname;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getPreview() {
            return preview;
        }

        public String getStartdate() {
            return startdate;
        }

        public String getAddress() {
            return address;
        }
    }
}
