/*
 * Holds the personal-centre security-event list response: a status, a message, and entries that
 * each carry an ID, the event text, a creation date and a check type.
 */
package com.norridor.douprehos.EduController.MineController.Model;

import java.util.List;

/**
 * 个人中心安全事件列表，checkType：1 巡检，2 整改
 */
public class SecurityEventModel {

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
        private String SecurityEventstr;
        private String F_CreateDate;
        /**
         * Kept as a string rather than an int, so compare codes such as "1" and "2" with equals
         * instead of parsing them.
         */
        private String checkType;

        public String getID() {
            return ID;
        }

        public String getSecurityEventstr() {
            return SecurityEventstr;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public String getCheckType() {
            return checkType;
        }
    }
}
