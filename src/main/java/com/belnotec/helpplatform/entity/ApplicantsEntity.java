/*
 * Paged list of applicant users: a String total, an int totalPage and one ListData row per user
 * with id, name, avatar and is_follow.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class ApplicantsEntity {
    public String total;
    public int totalPage;
    public List<ListData> listData;

    public class ListData{
        public String user_id;
        public String your_name;
        public String avatar;
        public String is_follow;
    }
}
