/*
 * Holds a response with an int status, a message and a list of DataBean rows, each with ten String
 * fields for one risk entry. Setters store values and getters return them unchanged, and the list
 * is kept by reference, not copied. Unset fields are null and status is 0.
 */
package com.norridor.douprehos.EduController.MineController.Model;

import java.util.List;

public class RiskHandlerListModel {

    private int status;
    private String message;
    /**
     * data is null until setData runs, so callers iterating it must check for null as well as an
     * empty list.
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
     * Ten independent String fields. There is no statusStr here, unlike MyRiskDetailModel and
     * RiskControlModel, so only the raw status text is available.
     */
    public static class DataBean {

        private String ID;
        private String Publisher;
        private String F_CreateDate;
        private String MainTitle;
        /**
         * checkType is kept as text with no label field beside it, unlike checkTypeStr in
         * RiskHandleDetailModel.
         */
        private String checkType;
        private String HandleDate1;
        private String HandleDate2;
        private String RiskArea;
        private String SonArea;
        /**
         * This String status is separate from the int returned by the outer getStatus. Compare it
         * with equals, since == on Strings tests identity.
         */
        private String status;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getPublisher() {
            return Publisher;
        }

        public void setPublisher(String Publisher) {
            this.Publisher = Publisher;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String F_CreateDate) {
            this.F_CreateDate = F_CreateDate;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public String getCheckType() {
            return checkType;
        }

        public void setCheckType(String checkType) {
            this.checkType = checkType;
        }

        public String getHandleDate1() {
            return HandleDate1;
        }

        public void setHandleDate1(String HandleDate1) {
            this.HandleDate1 = HandleDate1;
        }

        public String getHandleDate2() {
            return HandleDate2;
        }

        public void setHandleDate2(String HandleDate2) {
            this.HandleDate2 = HandleDate2;
        }

        public String getRiskArea() {
            return RiskArea;
        }

        public void setRiskArea(String RiskArea) {
            this.RiskArea = RiskArea;
        }

        public String getSonArea() {
            return SonArea;
        }

        public void setSonArea(String SonArea) {
            this.SonArea = SonArea;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }
}
