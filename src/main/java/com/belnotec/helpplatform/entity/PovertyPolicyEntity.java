/*
 * Paged rows plus a separate banner list; both reuse ListData rows with cover, laiyuan, title,
 * add_time and view.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class PovertyPolicyEntity {

    public String total;
    public int totalPage;
    public List<ListData> listData;
    public List<ListData> banner;

    public class ListData{
        public String id;
        public String cover;
        public String laiyuan;
        public String title;
        public String add_time;
        public String view;
    }
}
