/*
 * Holds one response for a discovery screen: a desc string and a data block with five separate
 * lists. The lists are top banners, activities, projects, news and organizations. Each list uses
 * its own nested item type with read-only string fields, and any of the lists can be null when the
 * response omits it. The types are independent, so one section changes without touching the
 * others.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class DisBean {
    /**
     * Response-level description, kept apart from the data block.
     */
    private String desc;
    private DataBean data;

    public String getDesc() {
        return desc;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Each list is read directly through its getter. A missing section leaves it null rather
         * than empty, so callers must check before iterating.
         */
        private List<TopBean> top;
        private List<ActivityBean> activity;
        private List<ProjectBean> project;
        private List<NewsBean> news;
        private List<OrganizationBean> organization;

        public List<TopBean> getTop() {
            return top;
        }

        public List<ActivityBean> getActivity() {
            return activity;
        }

        public List<ProjectBean> getProject() {
            return project;
        }

        public List<NewsBean> getNews() {
            return news;
        }

        public List<OrganizationBean> getOrganization() {
            return organization;
        }

        /**
         * A banner entry: only id, title and cover are kept.
         */
        public static class TopBean {
            private String id;
            private String title;
            private String cover;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }
        }

        /**
         * A discovery activity: like the top-level ActivityBean but a separate type, carrying
         * publisher name and avatar instead of address and place names.
         */
        public static class ActivityBean {
            private String id;
            private String title;
            private String cover;
            private String status;
            private String startdate;
            private String publish_name;
            private String avatar;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getStatus() {
                return status;
            }

            public String getStartdate() {
                return startdate;
            }

            public String getPublish_name() {
                return publish_name;
            }

            public String getAvatar() {
                return avatar;
            }
        }

        /**
         * A discovery project with target money, current amount, count, emergency and claim name.
         * All are strings, so a progress ratio needs parsing. For example, current "250" of money
         * "1000" gives 25 percent.
         */
        public static class ProjectBean {
            private String id;
            private String title;
            private String cover;
            private String short_name;
            private String money;
            private String current;
            private String num;
            private String emergency;
            private String claim_name;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getShort_name() {
                return short_name;
            }

            public String getMoney() {
                return money;
            }

            public String getCurrent() {
                return current;
            }

            public String getNum() {
                return num;
            }

            public String getEmergency() {
                return emergency;
            }

            public String getClaim_name() {
                return claim_name;
            }
        }

        /**
         * A news entry with the same fields as DisAndReNewsBean.DataBean, but declared as its own
         * type.
         */
        public static class NewsBean {
            private String id;
            private String title;
            private String cover;
            private String laiyuan;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getLaiyuan() {
                return laiyuan;
            }
        }

        /**
         * An organization entry: user id, group name, avatar and a fans count kept as a string.
         */
        public static class OrganizationBean {
            private String user_id;
            private String group_name;
            private String avatar;
            private String fans;

            public String getUser_id() {
                return user_id;
            }

            public String getGroup_name() {
                return group_name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getFans() {
                return fans;
            }
        }
    }
}
