/*
 * Holds a list of DetailsVideoEntity rows.
 */
package com.belnotec.helpplatform.entity;

import java.io.Serializable;
import java.util.List;

public class VideoListData implements Serializable {
    private List<DetailsVideoEntity> listData;

    /**
     * The accessors are named getList and setList while the field is listData; setList stores the
     * given list itself, not a copy.
     */
    public List<DetailsVideoEntity> getList() {
        return listData;
    }

    public void setList(List<DetailsVideoEntity> list) {
        listData = list;
    }
}
