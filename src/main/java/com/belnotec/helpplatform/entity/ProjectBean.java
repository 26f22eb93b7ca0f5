/*
 * Project summary with eight private String properties exposed only through matching getters and
 * setters; none of the accessors checks or converts its value.
 */
package com.belnotec.helpplatform.entity;

public class ProjectBean {

    private String id;
    private String title;
    private String claim_name;
    /**
     * money, current and num are Strings, so callers parse them before any arithmetic or
     * comparison; comparing "90" and "100" as text puts "100" first.
     */
    private String money;
    private String current;
    private String num;
    private String province_name;
    private String preview;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Accessor names keep the underscore of their fields, as in getClaim_name and
     * getProvince_name.
     */
    public String getClaim_name() {
        return claim_name;
    }

    public void setClaim_name(String claim_name) {
        this.claim_name = claim_name;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getProvince_name() {
        return province_name;
    }

    public void setProvince_name(String province_name) {
        this.province_name = province_name;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }
}
