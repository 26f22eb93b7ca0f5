/*
 * Holds a list of category rows, each with cid, cname, intro, icon and sort strings.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class CategoryEntity {
    public List<Data> data;
    public class Data{
        public String cid;
        public String cname;
        public String intro;
        public String icon;
        public String sort;
    }
}
