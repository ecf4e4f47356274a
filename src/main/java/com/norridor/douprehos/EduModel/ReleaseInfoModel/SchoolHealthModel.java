/*
 * Holds a health list response; each entry has an ID, creation date, publisher and Degree, as
 * strings with getters only.
 */
package com.norridor.douprehos.EduModel.ReleaseInfoModel;

import java.util.List;

/**
 * 院内健康情况列表，Degree 为体温或 "未上报"
 */
public class SchoolHealthModel {

    private int status;
    private String message;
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

        private String ID;
        private String F_CreateDate;
        private String Publisher;
        /**
         * Degree is a String so that a temperature and the not-reported text can share one field;
         * check for that text before parsing a number.
         */
        private String Degree;

        public String getID() {
            return ID;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public String getPublisher() {
            return Publisher;
        }

        public String getDegree() {
            return Degree;
        }
    }
}
