/*
 * Pairs a pushFrom string with a static nested Param holding type, title, date, infoid and
 * category.
 */
package com.belnotec.helpplatform.entity;

public class MessageEntity{

    public Param param;
    public String pushFrom;

    public static class Param {

        public String type;
        public String title;
        public String date;
        public String infoid;
        public String category;
    }
}
