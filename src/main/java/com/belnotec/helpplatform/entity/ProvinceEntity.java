/*
 * List of provinces with name, short_name and String lng and lat.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class ProvinceEntity {
    public List<Data> data;

    public class Data{
        public String id;
        public String name;
        public String short_name;
        public String lng;
        public String lat;
        /**
         * isRight starts false for every new Data row.
         */
        public boolean isRight = false;
    }
}
