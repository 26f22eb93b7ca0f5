/*
 * Holds an int code and one detailed record under data: text fields, coordinates, an islove flag,
 * a single CommentBean and a list of PreviewBean image entries. The comment is one object, not a
 * list, so at most one comment is carried; preview is a list and may be null or empty
 * independently of the rest.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class PlaceDetailBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String cover;
        private String intro;
        private String phone;
        private String address;
        /**
         * sdate and edate are raw strings; nothing here checks that edate falls after sdate.
         */
        private String sdate;
        private String edate;
        /**
         * service and traffic are plain strings with no structure enforced here.
         */
        private String service;
        private String traffic;
        private String zan;
        /**
         * islove is the only int in DataBean, so it reads 0 rather than null when missing; code
         * treating nonzero as true cannot tell a missing value from 0.
         */
        private int islove;
        private String lat;
        private String lng;
        private CommentBean comment;
        private List<PreviewBean> preview;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getIntro() {
            return intro;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }

        public String getSdate() {
            return sdate;
        }

        public String getEdate() {
            return edate;
        }

        public String getService() {
            return service;
        }

        public String getTraffic() {
            return traffic;
        }

        public String getZan() {
            return zan;
        }

        public int getIslove() {
            return islove;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public CommentBean getComment() {
            return comment;
        }

        public List<PreviewBean> getPreview() {
            return preview;
        }

        public static class CommentBean {
            private String content;
            private String add_time;
            private String group_name;
            private String avatar;

            public String getContent() {
                return content;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getGroup_name() {
                return group_name;
            }

            public String getAvatar() {
                return avatar;
            }
        }

        /**
         * Pairs an id with an image string; list order is kept as stored, so the first element is
         * whatever came first in the source data.
         */
        public static class PreviewBean {
            private String id;
            private String image;

            public String getId() {
                return id;
            }

            public String getImage() {
                return image;
            }
        }
    }
}
