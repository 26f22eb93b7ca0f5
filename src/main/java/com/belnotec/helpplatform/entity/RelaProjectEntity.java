/*
 * Project id and title rows; isRight defaults to false.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class RelaProjectEntity {
    public List<Data> data;

    public class Data{
        public String id;
        public String title;
        public boolean isRight;
    }
}
