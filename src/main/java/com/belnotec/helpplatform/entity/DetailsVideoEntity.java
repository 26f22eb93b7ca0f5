/*
 * One video entry held as Strings: ids, title, video_url, cover and video_time, poster group_name
 * and avatar, and good, love and forward values with is_good and is_love markers.
 */
package com.belnotec.helpplatform.entity;

public class DetailsVideoEntity {
    public String id;
    public String activity_id;
    public String protect_id;
    public String title;
    public String video_url;
    public String cover;
    public String video_time;
    public String group_name;
    public String avatar;
    public String good;
    public String love;
    public String forward;
    public String is_good;
    public String is_love;
    public String add_time;
}
