package com.belnotec.helpplatform.entity;

import java.util.List;

public class GrantRecordEntity {
    public String total;
    public int totalPage;
    public List<ListData> listData;

    public class ListData{
        public String purpose;
        public String money;
        public String add_time;
    }
}
