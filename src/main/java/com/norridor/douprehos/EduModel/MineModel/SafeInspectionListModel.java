/*
 * Holds a safe inspection list response; each entry has an ID, charger, main title, two handle
 * dates, a status text and a checkType, all strings with getters only.
 */
package com.norridor.douprehos.EduModel.MineModel;

import java.util.List;

/**
 * 安全巡检列表，checkType：1 巡检，2 整改
 */
public class SafeInspectionListModel {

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
        private String Charger;
        private String MainTitle;
        /**
         * HandleDate1 and HandleDate2 are separate strings, and no rule here ties one to the
         * other.
         */
        private String HandleDate1;
        private String HandleDate2;
        private String statusStr;
        /**
         * checkType is a String, so it must be compared with "1" or "2" as text, not as numbers.
         */
        private String checkType;

        public String getID() {
            return ID;
        }

        public String getCharger() {
            return Charger;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public String getHandleDate1() {
            return HandleDate1;
        }

        public String getHandleDate2() {
            return HandleDate2;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public String getCheckType() {
            return checkType;
        }
    }
}
