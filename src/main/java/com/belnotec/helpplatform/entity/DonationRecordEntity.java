/*
 * Paged donation records: String total, int totalPage and ListData rows of id, money, unknown,
 * group_name, avatar and add_time.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class DonationRecordEntity {
    public String total;
    public int totalPage;
    public List<ListData> listData;
    public class ListData{
        public String id;
        public String money;
        public String unknown;
        public String group_name;
        public String add_time;
        public String avatar;
    }
}
