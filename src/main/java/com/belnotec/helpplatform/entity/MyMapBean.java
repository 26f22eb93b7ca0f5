/*
 * Groups four independent lists under data: project, actvity, dian and organization records, each
 * element type carrying its own lat and lng strings alongside display fields. The lists share no
 * state and no element refers to another, so each can be empty or null on its own. Coordinates are
 * kept as text; plotting them needs Double.parseDouble, which throws on null or malformed values,
 * so callers must guard every entry.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class MyMapBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Getters hand out the stored lists directly; a null list means that category was absent,
     * which is distinct from an empty one.
     */
    public static class DataBean {
        private List<ProjectBean> project;
        private List<ActvityBean> actvity;
        private List<DianBean> dian;
        private List<OrganizationBean> organization;

        public List<ProjectBean> getProject() {
            return project;
        }

        public List<ActvityBean> getActvity() {
            return actvity;
        }

        public List<DianBean> getDian() {
            return dian;
        }

        public List<OrganizationBean> getOrganization() {
            return organization;
        }

        public static class ProjectBean {
            private String id;
            private String title;
            private String intro;
            private String cover;
            private String money;
            private String claim_name;
            private String short_name;
            private String avatar;
            /**
             * donation_num and donation_price are public with no getters, so they are read as
             * fields directly; both stay strings, so totals or sums need parsing first.
             */
            public String donation_num;
            public String donation_price;
            /**
             * lat and lng are separate strings; a position needs both, and either may be null or
             * empty if the record lacked it.
             */
            private String lat;
            private String lng;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getIntro() {
                return intro;
            }

            public String getCover() {
                return cover;
            }

            public String getMoney() {
                return money;
            }

            public String getClaim_name() {
                return claim_name;
            }

            public String getShort_name() {
                return short_name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }

        /**
         * Has the same coordinate pair as ProjectBean but adds startdate and enddate strings, and
         * is unrelated to it by inheritance, so shared handling must read each type's getters
         * separately.
         */
        public static class ActvityBean {
            private String id;
            private String title;
            private String cover;
            private String cname;
            private String address;
            private String startdate;
            private String enddate;
            private String publish_name;
            private String lat;
            private String lng;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getCover() {
                return cover;
            }

            public String getCname() {
                return cname;
            }

            public String getAddress() {
                return address;
            }

            public String getStartdate() {
                return startdate;
            }

            public String getEnddate() {
                return enddate;
            }

            public String getPublish_name() {
                return publish_name;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }

        /**
         * DianBean carries sdate and edate rather than startdate and enddate, so code handling
         * dates across the four types must use each type's own getter names.
         */
        public static class DianBean {
            private String title;
            /**
             * zan and star are kept as strings; nothing here checks that they are numeric.
             */
            private String zan;
            private String address;
            private String star;
            private String sdate;
            private String edate;
            private String lat;
            private String lng;

            public String getTitle() {
                return title;
            }

            public String getZan() {
                return zan;
            }

            public String getAddress() {
                return address;
            }

            public String getStar() {
                return star;
            }

            public String getSdate() {
                return sdate;
            }

            public String getEdate() {
                return edate;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }

        /**
         * project and activity here are strings, not lists, so they hold single values rather than
         * nested records like DataBean's lists of the same name.
         */
        public static class OrganizationBean {
            private String group_name;
            private String avatar;
            private String fans;
            private String project;
            private String activity;
            private String lat;
            private String lng;

            public String getGroup_name() {
                return group_name;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getFans() {
                return fans;
            }

            public String getProject() {
                return project;
            }

            public String getActivity() {
                return activity;
            }

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }
        }
    }
}
