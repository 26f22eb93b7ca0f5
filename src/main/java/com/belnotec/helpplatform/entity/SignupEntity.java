/*
 * Holds a list of signup rows with ids, avatar, your_name and sign.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class SignupEntity {
    public List<Data> data;

    public class Data{
        public String id;
        public String avatar;
        public String user_id;
        public String activity_id;
        public String your_name;
        public String sign;
    }

    /**
     * ListData is not referenced by any field of this class.
     */
    public class ListData{
        public String avatar;
        public String your_name;
        public String sign;
    }
}
