/*
 * Response holder for comments: data wraps a list of entries, each with content, time, group name
 * and avatar. Either level may be null when a response lacks it.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class CommentBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListDataBean> listData;

        public List<ListDataBean> getListData() {
            return listData;
        }

        public static class ListDataBean {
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
    }
}
