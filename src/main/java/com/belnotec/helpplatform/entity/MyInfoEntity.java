/*
 * One user's profile values (ids, names, fans, follows, collection, group, score, status, sign,
 * donation figures and content) held entirely as Strings, so numbers need parsing before
 * arithmetic.
 */
package com.belnotec.helpplatform.entity;

public class MyInfoEntity {
    public String user_id;
    public String bg_image;
    public String fans;
    public String follows;
    public String collection;
    public String nickname;
    public String username;
    public String grade;
    public String organ;
    public String zuzhi;
    public String avatar;
    public String group_name;
    public String score;
    public String jiaru;
    public String is_follows;
    public String status;
    public String sign;
    public String donation_num;
    public String donation_price;
    public String content;
}
