/*
 * Holds a health report detail response; each entry has ten Is* flags plus Degree and
 * TogetherNums, all strings with getters only.
 */
package com.norridor.douprehos.EduModel.ReleaseInfoModel;

import java.util.List;

/**
 * 健康状况上报详情，各项为 "是" / "否"
 */
public class SchoolHealthDetailModel {

    private int status;
    private String message;
    /**
     * The detail still arrives as a list, so a reader takes the entry it needs and must check for
     * an empty list; the field stays null when nothing sets it.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * The ten fields from here through IsGoHuBei are the yes/no items, stored as text, so
         * compare them as strings.
         */
        private String IsHealth;
        private String IsGuanCha;
        private String IsQueZhen;
        private String IsHaveCase;
        private String IsOut;
        private String IsTogetherCase;
        private String IsFever;
        private String IsTogetherOut;
        private String IsLeave;
        private String IsGoHuBei;
        /**
         * Degree and TogetherNums are not yes/no flags; both are strings, so any number in them
         * has to be parsed by the reader.
         */
        private String Degree;
        private String TogetherNums;

        public String getIsHealth() {
            return IsHealth;
        }

        public String getIsGuanCha() {
            return IsGuanCha;
        }

        public String getIsQueZhen() {
            return IsQueZhen;
        }

        public String getIsHaveCase() {
            return IsHaveCase;
        }

        public String getIsOut() {
            return IsOut;
        }

        public String getIsTogetherCase() {
            return IsTogetherCase;
        }

        public String getIsFever() {
            return IsFever;
        }

        public String getIsTogetherOut() {
            return IsTogetherOut;
        }

        public String getIsLeave() {
            return IsLeave;
        }

        public String getIsGoHuBei() {
            return IsGoHuBei;
        }

        public String getDegree() {
            return Degree;
        }

        public String getTogetherNums() {
            return TogetherNums;
        }
    }
}
