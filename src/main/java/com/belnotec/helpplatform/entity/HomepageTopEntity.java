/*
 * Header values for one user's page: bg_image, avatar, names, fans, follows, collection, grade,
 * organ, score and group_name, all Strings.
 */
package com.belnotec.helpplatform.entity;

public class HomepageTopEntity {
    public String user_id;
    public String bg_image;
    public String content;
    public String fans;
    public String follows;
    public String collection;
    public String nickname;
    public String username;
    public String grade;
    public String organ;
    public String avatar;
    public String score;
    public String group_name;
}
