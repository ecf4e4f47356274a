/*
 * Carries a risk-inspection response whose records have thirteen String fields each. Several of
 * these share names with the fields of RiskInspectDetailModel.DataBean. The class is only getters
 * and setters with no logic, and unlike the detail model it does not implement Serializable.
 */
package com.norridor.douprehos.EduController.MineController.Model;

import java.util.List;

public class RiskInspectModel {

    /**
     * Null until setMessage is called.
     */
    private String message;
    /**
     * 0 until setStatus is called.
     */
    private int status;
    /**
     * Null until setData is called. getData then returns the same list object the caller passed
     * in.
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
     * A separate type from RiskInspectDetailModel.DataBean with no shared parent, so moving data
     * from one to the other means copying each field by hand.
     */
    public static class DataBean {

        private String HandleDate2;
        private String HandleDate1;
        private String ID;
        private String RiskLever;
        private String Pubilisher;
        private String RiskArea;
        private String MainTitle;
        private String SonArea;
        /**
         * Stored as given, with no link to any status code in this record.
         */
        private String statusStr;
        private String CheckItems;
        /**
         * Set independently of checkType, so the two are not kept consistent here.
         */
        private String checkTypeStr;
        private String checkType;
        /**
         * A String like every other field here, so sorting by it compares text, not dates.
         */
        private String F_CreateDate;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public void setMainTitle(String mainTitle) {
            // The bare assignment works because the parameter name differs in case from MainTitle.
            // Giving them the same name would turn it into a self-assignment.
            MainTitle = mainTitle;
        }

        public String getCheckItems() {
            return CheckItems;
        }

        public void setCheckItems(String checkItems) {
            CheckItems = checkItems;
        }

        public String getRiskLever() {
            return RiskLever;
        }

        public void setRiskLever(String riskLever) {
            RiskLever = riskLever;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String f_CreateDate) {
            F_CreateDate = f_CreateDate;
        }

        public String getHandleDate1() {
            return HandleDate1;
        }

        public void setHandleDate1(String handleDate1) {
            HandleDate1 = handleDate1;
        }

        public String getHandleDate2() {
            return HandleDate2;
        }

        public void setHandleDate2(String handleDate2) {
            HandleDate2 = handleDate2;
        }

        public String getCheckTypeStr() {
            return checkTypeStr;
        }

        public void setCheckTypeStr(String checkTypeStr) {
            this.checkTypeStr = checkTypeStr;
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

        public void setPubilisher(String pubilisher) {
            Pubilisher = pubilisher;
        }

        public String getRiskArea() {
            return RiskArea;
        }

        public void setRiskArea(String riskArea) {
            RiskArea = riskArea;
        }

        public String getSonArea() {
            return SonArea;
        }

        public void setSonArea(String sonArea) {
            SonArea = sonArea;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public void setStatusStr(String statusStr) {
            this.statusStr = statusStr;
        }
    }
}
