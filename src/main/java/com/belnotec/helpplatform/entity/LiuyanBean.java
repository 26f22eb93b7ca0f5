/*
 * Flat record of title, add_time, consinge and avatar strings, used as the element type of both
 * LoveLiuYanEntity.data and OrganizePageEntity2.DataBean.liuyan.
 */
package com.belnotec.helpplatform.entity;

public class LiuyanBean {
    private String title;
    private String add_time;
    private String consinge;
    private String avatar;

    public String getTitle() {
        return title;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getConsinge() {
        return consinge;
    }

    public String getAvatar() {
        return avatar;
    }
}
