/*
 * Holds an int code plus a flat list of records with id, infoid, msg_type, title and create_time,
 * all as strings.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class FileMessageEntity {
    /**
     * An int, so it reads 0 when never set rather than null; callers cannot tell an absent code
     * from a zero one.
     */
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String infoid;
        private String msg_type;
        private String title;
        private String create_time;

        public String getId() {
            return id;
        }

        public String getInfoid() {
            return infoid;
        }

        public String getMsg_type() {
            return msg_type;
        }

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
