/*
 * Wraps a list of collected videos with title, cover, video URL, duration and group name. The
 * duration is kept as a string, so callers format or parse it themselves.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class CollectVideoEntity {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String title;
        private String cover;
        private String video_url;
        private String video_time;
        private String group_name;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getCover() {
            return cover;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getVideo_time() {
            return video_time;
        }

        public String getGroup_name() {
            return group_name;
        }
    }
}
