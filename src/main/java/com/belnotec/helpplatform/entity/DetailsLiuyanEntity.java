/*
 * One liuyan entry as plain public String fields, tied to an activity_id or project_id and a
 * posting user.
 */
package com.belnotec.helpplatform.entity;

public class DetailsLiuyanEntity {
    public String id;
    public String content;
    public String user_id;
    public String activity_id;
    public String project_id;
    public String avatar;
    public String add_time;
    public String group_name;
}
