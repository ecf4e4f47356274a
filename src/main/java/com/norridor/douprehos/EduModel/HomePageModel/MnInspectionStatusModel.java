/*
 * Holds the morning and noon check status list. For each class it gives grade and class names with
 * their IDs, a creation date, and the report status text for morning and noon.
 */
package com.norridor.douprehos.EduModel.HomePageModel;

import java.util.List;

/**
 * 晨午检情况列表，Mor / Noon 为上报状态文字（"未上报" 或其他）
 */
public class MnInspectionStatusModel {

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

        private String Grade;
        private String ClassStr;
        /**
         * This is free text rather than a flag, so detecting the not-reported state needs an exact
         * string comparison.
         */
        private String Mor;
        private String Noon;
        private String GradeID;
        private String ClassID;
        private String F_CreateDate;

        public String getGrade() {
            return Grade;
        }

        public String getClassStr() {
            return ClassStr;
        }

        public String getMor() {
            return Mor;
        }

        public String getNoon() {
            return Noon;
        }

        public String getGradeID() {
            return GradeID;
        }

        public String getClassID() {
            return ClassID;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }
    }
}
