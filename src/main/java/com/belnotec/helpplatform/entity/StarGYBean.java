/*
 * Aggregates four parts under data: slide and star lists of id, title and cover records, a project
 * list, and a list wrapper whose entries reuse another type's record. SlideBean and StarBean have
 * identical fields but are separate types, so one cannot be passed where the other is expected.
 */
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

        /** 同救灾页的项目 */
        public static class ProjectBean extends DisBean.DataBean.ProjectBean {
        }

        /**
         * Adds one more nesting level, so entries sit at data.list.listData rather than
         * data.listData as in the other list beans.
         */
        public static class ListBean {
            private List<ListDataBean> listData;

            public List<ListDataBean> getListData() {
                return listData;
            }

            /**
             * Declares no members of its own and inherits everything from
             * DisAndReNewsBean.DataBean, so its getters and fields change whenever that type
             * changes.
             */
            public static class ListDataBean extends DisAndReNewsBean.DataBean {
            }
        }
    }
}
