/*
 * Wraps a data list whose items reuse DisBean.DataBean.ProjectBean without adding fields.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class StarPeopleMoreBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    /** 同救灾页的项目 */
    public static class DataBean extends DisBean.DataBean.ProjectBean {
    }
}
