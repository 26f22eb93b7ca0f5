/*
 * Serializable list of region rows with names, an int total, project, activity and orginazation
 * values, and double lat/lng coordinates.
 */
package com.belnotec.helpplatform.entity;

import java.io.Serializable;
import java.util.List;

public class FindCountEntity implements Serializable {
    public List<Data> data;

    /**
     * Data is an inner class, so serializing a row also serializes its enclosing FindCountEntity;
     * both must stay Serializable for that to work.
     */
    public class Data implements Serializable {
        public String id;
        public String name;
        public String short_name;
        public int total;//总计
        public String project;
        public String activity;
        public String orginazation;
        public double lat;
        public double lng;
    }
}
