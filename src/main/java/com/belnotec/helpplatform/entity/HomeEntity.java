/*
 * Bundles seven lists (banner, information, organization, project, activity, special and article),
 * each typed by one of its inner row classes; every scalar row field is a String.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class HomeEntity {
    public List<Banner> banner;
    public List<Information> information;
    public List<Organization> organization;
    public List<Project> project;
    public List<Active> activity;
    public List<Special> special;
    public List<Article> article;

    /**
     * All row classes are non-static inner classes, so each needs an enclosing HomeEntity to be
     * instantiated.
     */
    public class Special{
        public String id;
        public String cover;
        public String title;
    }

    public class Banner{
        public String slide_id;
        public String slide_pic;
        public String title;
    }

    public class Project{
        public String id;
        public String cover;
        public String title;
        public String short_name;
        public String money;
        /**
         * current and money are Strings here, unlike FindDataEntity.Project where current is a
         * double.
         */
        public String current;
        public String num;
        public String emergency;
        public String status;
        public String claim_id;
        public String claim_name;
        public String claim_avatar;
    }
    public class Information{
        public String id;
        public String title;
        public String intro;
    }
    public class Organization{
        public String user_id;
        public String group_name;
        public String short_name;
        public String project;
        public String activity;
        public String fans;
        public String avatar;
        public String follows;
        /**
         * projects reuses HomeEntity.Project, the same row type as the top-level project list, so
         * a change to Project affects both.
         */
        public List<Project> projects;
    }
    public class Active{
        public String id;
        public String title;
        public String cover;
        public String status;
        public String startdate;
        public String publish_name;
        public String avatar;
    }
    public class Article{
        public String id;
        public String cover;
        public String title;
        public String is_link;
        public String link_url;
    }
}
