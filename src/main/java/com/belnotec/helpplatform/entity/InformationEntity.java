/*
 * Wraps one record under data with sixteen string fields such as avatar, username, nickname, email
 * and telphone. Only getters exist, so any unset field reads as null and callers must check before
 * use.
 */
package com.belnotec.helpplatform.entity;

public class InformationEntity {
    /**
     * Null until populated, so getData().getX() throws NullPointerException when the whole data
     * object is absent.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String avatar;
        private String username;
        private String nickname;
        private String sign;
        /**
         * dizhi and address are separate fields; neither is derived from the other here, so each
         * must be read on its own.
         */
        private String dizhi;
        private String address;
        private String group_name;
        private String group_sn;
        private String head;
        private String idcard;
        /**
         * telphone and phone are two independent string fields with no link between them in this
         * class.
         */
        private String telphone;
        private String email;
        private String consinge;
        private String phone;
        private String content;
        private String honor_name;

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSign() {
            return sign;
        }

        public String getDizhi() {
            return dizhi;
        }

        public String getAddress() {
            return address;
        }

        public String getGroup_name() {
            return group_name;
        }

        public String getGroup_sn() {
            return group_sn;
        }

        public String getHead() {
            return head;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getTelphone() {
            return telphone;
        }

        public String getEmail() {
            return email;
        }

        public String getConsinge() {
            return consinge;
        }

        public String getPhone() {
            return phone;
        }

        public String getContent() {
            return content;
        }

        public String getHonor_name() {
            return honor_name;
        }
    }
}
