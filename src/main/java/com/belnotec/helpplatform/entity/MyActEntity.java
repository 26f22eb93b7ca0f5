package com.belnotec.helpplatform.entity;

import java.util.List;

public class MyActEntity {
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String title;
        public String preview;
        public String cname;
        public String address;
        public String startdate;
        public String status;
    }
}
