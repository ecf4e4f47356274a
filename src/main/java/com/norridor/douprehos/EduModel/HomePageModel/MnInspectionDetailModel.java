/*
 * Holds the morning and noon check detail response: per-class entries with grade and class names,
 * plus headcounts for total, present, on leave and sick.
 */
package com.norridor.douprehos.EduModel.HomePageModel;

import java.util.List;

/**
 * 晨午检详情，人数都是字符串（直接 setText）
 */
public class MnInspectionDetailModel {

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
         * The counts are strings. Parse them before doing arithmetic; Integer.parseInt throws on
         * text that is not numeric.
         */
        private String TotalNum;
        private String RealNum;
        private String LeaveNum;
        private String SickNum;

        public String getGrade() {
            return Grade;
        }

        public String getClassStr() {
            return ClassStr;
        }

        public String getTotalNum() {
            return TotalNum;
        }

        public String getRealNum() {
            return RealNum;
        }

        public String getLeaveNum() {
            return LeaveNum;
        }

        public String getSickNum() {
            return SickNum;
        }
    }
}
