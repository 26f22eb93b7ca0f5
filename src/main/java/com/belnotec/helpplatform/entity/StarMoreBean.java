/*
 * Holds a list parsed from a response's data field, each item reusing the
 * StarGYBean.DataBean.StarBean shape unchanged.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class StarMoreBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean extends StarGYBean.DataBean.StarBean {
    }
}
