/*
 * Holds a risk-task list response, where each record has nine String fields. These include a raw
 * InspectStatus value next to its text form, two handling times and a completion time. The class
 * has no logic: getters return what setters stored, and fields stay null, or 0 for status, until
 * they are set.
 */
package com.norridor.douprehos.EduController.MineController.Model;

import java.util.List;

public class RiskTaskListModel {

    private String message;
    /**
     * 0 until setStatus is called.
     */
    private int status;
    /**
     * Null until setData is called. getData then returns the caller's list object itself.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Every field is text, so dates and status codes are neither parsed nor checked.
     */
    public static class DataBean {

        private String Handler;
        private String ID;
        private String HandleTime2;
        /**
         * Set independently of InspectStatusStr, and nothing keeps the two in step.
         */
        private String InspectStatus;
        private String RiskImg;
        /**
         * HandleTime1 and HandleTime2 are separate fields, and no order between them is enforced.
         */
        private String HandleTime1;
        private String InspectStatusStr;
        private String RiskRemark;
        /**
         * Stays null until setCompleteTime is called. It is not filled in from the handling times.
         */
        private String CompleteTime;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getHandleTime1() {
            return HandleTime1;
        }

        public void setHandleTime1(String handleTime1) {
            HandleTime1 = handleTime1;
        }

        public String getHandleTime2() {
            return HandleTime2;
        }

        public void setHandleTime2(String handleTime2) {
            HandleTime2 = handleTime2;
        }

        public String getInspectStatus() {
            return InspectStatus;
        }

        public void setInspectStatus(String inspectStatus) {
            InspectStatus = inspectStatus;
        }

        public String getInspectStatusStr() {
            return InspectStatusStr;
        }

        public void setInspectStatusStr(String inspectStatusStr) {
            InspectStatusStr = inspectStatusStr;
        }

        public String getHandler() {
            return Handler;
        }

        public void setHandler(String handler) {
            Handler = handler;
        }

        public String getCompleteTime() {
            return CompleteTime;
        }

        public void setCompleteTime(String completeTime) {
            CompleteTime = completeTime;
        }

        public String getRiskRemark() {
            return RiskRemark;
        }

        public void setRiskRemark(String riskRemark) {
            RiskRemark = riskRemark;
        }

        public String getRiskImg() {
            return RiskImg;
        }

        public void setRiskImg(String riskImg) {
            RiskImg = riskImg;
        }
    }
}
