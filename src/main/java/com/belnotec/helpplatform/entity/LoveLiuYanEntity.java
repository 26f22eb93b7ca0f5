/*
 * Wraps a bare list of LiuyanBean records under data, null when absent.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class LoveLiuYanEntity {
    private List<LiuyanBean> data;

    public List<LiuyanBean> getData() {
        return data;
    }
}
