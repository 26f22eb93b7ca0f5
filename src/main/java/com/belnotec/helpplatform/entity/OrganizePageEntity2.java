/*
 * Aggregates six parts under data: a single info record, a single payset record and four lists of
 * projects, activities, title and file_url pairs, and liuyan entries. ProjectBean and ActivityBean
 * are not declared here, so they resolve to top-level types in the same package, while LiuyanBean
 * is the shared flat record. Each part is independent and may be null on its own, so a caller
 * rendering it should check each getter result separately.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class OrganizePageEntity2 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * info and payset are single objects, not lists, so each is null rather than empty when
         * absent.
         */
        private InfoBean info;
        private PaysetBean payset;
        private List<ProjectBean> project;
        private List<ActivityBean> activity;
        private List<DownpdfBean> downpdf;
        private List<LiuyanBean> liuyan;

        public InfoBean getInfo() {
            return info;
        }

        public PaysetBean getPayset() {
            return payset;
        }

        public List<ProjectBean> getProject() {
            return project;
        }

        public List<ActivityBean> getActivity() {
            return activity;
        }

        public List<DownpdfBean> getDownpdf() {
            return downpdf;
        }

        public List<LiuyanBean> getLiuyan() {
            return liuyan;
        }

        public static class InfoBean {
            /**
             * Coordinates are strings; parse both before use, and expect a parse failure on null
             * or empty text.
             */
            private String lat;
            private String lng;
            private String count;
            private String dizhi;
            private String address;
            private String telphone;
            private String honor_name;
            /**
             * Three fixed photo slots rather than a list; any of them may be null, so code showing
             * them must skip unset slots.
             */
            private String photo1;
            private String photo2;
            private String photo3;

            public String getLat() {
                return lat;
            }

            public String getLng() {
                return lng;
            }

            public String getCount() {
                return count;
            }

            public String getDizhi() {
                return dizhi;
            }

            public String getAddress() {
                return address;
            }

            public String getTelphone() {
                return telphone;
            }

            public String getHonor_name() {
                return honor_name;
            }

            public String getPhoto1() {
                return photo1;
            }

            public String getPhoto2() {
                return photo2;
            }

            public String getPhoto3() {
                return photo3;
            }
        }

        /**
         * Groups bank_name, bank_number, bank_username and two app id strings; nothing here masks
         * or validates them, so they are returned exactly as stored.
         */
        public static class PaysetBean {
            private String bank_name;
            private String bank_number;
            private String bank_username;
            private String alipay_appid;
            private String weixin_appid;

            public String getBank_name() {
                return bank_name;
            }

            public String getBank_number() {
                return bank_number;
            }

            public String getBank_username() {
                return bank_username;
            }

            public String getAlipay_appid() {
                return alipay_appid;
            }

            public String getWeixin_appid() {
                return weixin_appid;
            }
        }

        public static class DownpdfBean {
            private String title;
            private String file_url;

            public String getTitle() {
                return title;
            }

            public String getFile_url() {
                return file_url;
            }
        }
    }
}
