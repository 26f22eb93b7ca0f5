/*
 * Holds a flat list of rows with user_id, nickname, avatar, score, paiming, donation_num and
 * donation_price strings.
 */
package com.belnotec.helpplatform.entity;

import java.util.List;

public class PaiMingBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String user_id;
        private String nickname;
        private String avatar;
        /**
         * score is a string, so ordering rows by it needs numeric parsing; a text sort would place
         * 100 before 99.
         */
        private String score;
        private String paiming;
        /**
         * Unlike MyMapBean and SelectGroupBean, donation_num and donation_price here are private
         * and read through getters.
         */
        private String donation_num;
        private String donation_price;

        public String getUser_id() {
            return user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getScore() {
            return score;
        }

        public String getPaiming() {
            return paiming;
        }

        public String getDonation_num() {
            return donation_num;
        }

        public String getDonation_price() {
            return donation_price;
        }
    }
}
