/*
 * Holds one User row and an Arr list, all with String fields.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class RankEntity {
    public User user;
    public List<Arr> arr;

    /**
     * Inside RankEntity the name User means this inner class, not the package's User entity.
     */
    public class User{
        public String sort;
        public String score;
        public String integral_add;
    }

    public class Arr{
        public String user_id;
        public String username;
        public String score;
        public String integral_add;
    }
}
