/*
 * Paged rows of id, cover, startdate and title strings, with a String total and an int totalPage.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class PublicMessageEntity {
    public String total;
    public int totalPage;
    public List<ListData> listData;
    public class ListData{
        public String id;
        public String cover;
        public String startdate;
        public String title;
    }
}
