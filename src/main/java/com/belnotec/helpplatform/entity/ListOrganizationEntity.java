/*
 * Paged organization list: String total, int totalPage and ListData rows with group name, avatar,
 * donation, project, activity, fans, follows, content, location and is_follow values.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class ListOrganizationEntity {
    public String total;
    public int totalPage;
    public List<ListData> listData;
    public class ListData{
        public String user_id;
        public String group_name;
        public String avatar;
        public String donation_num;
        public String donation_price;
        public String project;
        public String activity;
        public String fans;
        public String follows;
        public String content;
        public String lng;
        public String lat;
        public String is_follow;
    }
}
