/*
 * List of members, each with user_id, username, avatar and score strings.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class MyMemberEntity {
    public List<Data> data;

   public class Data{
       public String user_id;
       public String username;
       public String avatar;
       public String score;
   }
}
