/*
 * Holds a risk response whose records carry the same seven String fields as
 * RiskTaskListModel.DataBean, without InspectStatus and InspectStatusStr. The class is only
 * accessors, and fields keep their defaults until set.
 */
package com.norridor.douprehos.EduController.MineController.Model;

import java.util.List;

public class RiskUnusualModel {

    private String message;
    /**
     * 0 until setStatus is called.
     */
    private int status;
    /**
     * Null until setData is called. The stored list is the caller's own object.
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
     * A separate class from RiskTaskListModel.DataBean despite the overlapping fields, so
     * converting between them needs field-by-field copying.
     */
    public static class DataBean {

        private String Handler;
        private String ID;
        private String HandleTime2;
        /**
         * Not ordered against HandleTime2, and no relation between the two is checked.
         */
        private String HandleTime1;
        private String RiskRemark;
        private String CompleteTime;
        private String RiskImg;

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
            // The assignment reaches the field only because the parameter starts with a lowercase
            // letter.
            HandleTime1 = handleTime1;
        }

        public String getHandleTime2() {
            return HandleTime2;
        }

        public void setHandleTime2(String handleTime2) {
            HandleTime2 = handleTime2;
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
