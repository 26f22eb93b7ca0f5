/*
 * Serializable detail record for one activity: dates, signup window and counts, publisher, place,
 * contact and text, plus nested lists of liuyan, news, preview and video entries.
 */
package com.belnotec.helpplatform.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PublicActiveDetailEntity implements Serializable {
    public String id;
    public String title;
    public String cover;
    public String startdate;
    public String enddate;
    public String status;
    public int signup_num;
    public String signup_sdate;
    public String signup_edate;
    public String user_id;
    public String publish_name;
    public String avatar;
    public String declaration;
    public String lat;
    public String lng;
    public String address;
    public String consigne;
    public String phone;
    public int num;
    public String signup_user;
    /**
     * content defaults to an empty string, so it stays non-null unless explicitly set to null.
     */
    public String content = "";
    public String liuyanTotal;
    public List<DetailsLiuyanEntity> liuyan;
    public List<DetailsNewsEntity> news;
    /**
     * preview is typed as ArrayList, not List, so anything assigned to it must be an ArrayList.
     */
    public ArrayList<DetailsPreviewEntity> preview;
    public List<DetailsVideoEntity> video;
    public String project;
    public String signup;
    public String add_time;
    public String update_time;
    public String cname;
    public String cid;
    public String notice;
    public String province;
    public String city;
    public String area;
    public int coverzan;
    public int is_love;
}
