package com.belnotec.helpplatform.entity;

import java.util.List;

public class StarGYBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<SlideBean> slide;
        private List<StarBean> star;
        private List<ProjectBean> project;
        private ListBean list;

        public List<SlideBean> getSlide() {
            return slide;
        }

        public List<StarBean> getStar() {
            return star;
        }

        public List<ProjectBean> getProject() {
            return project;
        }

        public ListBean getList() {
            return list;
        }

        public static class SlideBean {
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

        public static class StarBean {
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

        public static class ListBean {
            private List<ListDataBean> listData;

            public List<ListDataBean> getListData() {
                return listData;
            }

            public static class ListDataBean {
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
        }
    }
}
