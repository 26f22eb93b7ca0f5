/*
 * A list of a user's ongoing help requests; every field is public and holds a string.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class AskHelpingEntity {
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String title;
        public String add_time;
        public String preview;
        public String emergency;
        public String status;
        public String have;
    }
}
