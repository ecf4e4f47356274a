/*
 * Holds a response with an int status, a message and a list of DataBean records. Each record
 * carries a smaller set of String fields for one risk entry than MyRiskDetailModel does. Setters
 * store values and getters return them unchanged, with no conversion or validation. Unset Strings
 * and the list read as null, and status reads as 0.
 */
package com.norridor.douprehos.EduController.MineController.Model;

import java.util.List;

public class RiskControlModel {

    private int status;
    private String message;
    /**
     * data is null until setData is called, and the getter returns this same reference rather than
     * a copy.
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
     * Thirteen independent String fields. Status appears only as statusStr, with no separate
     * status field.
     */
    public static class DataBean {

        private String ID;
        private String F_CreateDate;
        private String MainTitle;
        private String HandleDate1;
        private String HandleDate2;
        private String CheckItems;
        /**
         * checkTypestr uses a lower-case s, so its accessors are getCheckTypestr/setCheckTypestr,
         * not the getCheckTypeStr used in MyRiskDetailModel and RiskHandleDetailModel. Code that
         * moves data between these models must map the names by hand.
         */
        private String checkTypestr;
        private String checkType;
        private String RiskLever;
        /**
         * Pubilisher keeps this spelling in getPubilisher and setPubilisher, so renaming the field
         * requires changing every caller too.
         */
        private String Pubilisher;
        private String RiskArea;
        /**
         * RiskArea and SonArea are separate Strings, and nothing links a SonArea value to its
         * RiskArea.
         */
        private String SonArea;
        private String statusStr;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String MainTitle) {
            this.MainTitle = MainTitle;
        }

        public String getCheckItems() {
            return CheckItems;
        }

        public void setCheckItems(String CheckItems) {
            this.CheckItems = CheckItems;
        }

        public String getRiskLever() {
            return RiskLever;
        }

        public void setRiskLever(String RiskLever) {
            this.RiskLever = RiskLever;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String F_CreateDate) {
            this.F_CreateDate = F_CreateDate;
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

        /**
         * Returns checkTypestr as stored, or null if it was never set.
         */
        public String getCheckTypestr() {
            return checkTypestr;
        }

        public void setCheckTypestr(String checkTypestr) {
            this.checkTypestr = checkTypestr;
        }

        public String getCheckType() {
            return checkType;
        }

        public void setCheckType(String checkType) {
            this.checkType = checkType;
        }

        public String getPubilisher() {
            return Pubilisher;
        }

        public void setPubilisher(String Pubilisher) {
            this.Pubilisher = Pubilisher;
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

        public String getStatusStr() {
            return statusStr;
        }

        public void setStatusStr(String statusStr) {
            this.statusStr = statusStr;
        }
    }
}
