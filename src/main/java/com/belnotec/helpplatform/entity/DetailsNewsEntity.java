/*
 * One news entry as public String fields, linked by activity_id or project_id, with group_name and
 * avatar of its poster.
 */
package com.belnotec.helpplatform.entity;

public class DetailsNewsEntity {
    public String id;
    public String content;
    public String activity_id;
    public String project_id;
    public String preview;
    public String add_time;
    public String group_name;
    public String avatar;
}
