/*
 * Holds a response of an int status, a message and a list of DataBean records, each a flat set of
 * String fields describing one risk item. Values enter only through the setters and are returned
 * as stored, with no parsing, validation or copying. Dates, images, counts and codes are all kept
 * as text, so any conversion happens in the caller. Unset fields read as null, and status reads as
 * 0.
 */
package com.norridor.douprehos.EduController.MineController.Model;

import java.util.List;

public class MyRiskDetailModel {

    /**
     * This outer status is an int, while DataBean.status is a String. They are separate values:
     * compare this one with == and the other with equals.
     */
    private int status;
    private String message;
    /**
     * data is null until setData runs. Both an empty list and a null list are possible and must be
     * handled separately.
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

    /**
     * Hands back the stored list reference, not a copy.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One record in data. All 23 fields are Strings and independent of each other, so nothing
     * keeps related pairs such as status and statusStr consistent.
     */
    public static class DataBean {

        private String ID;
        private String MainTitle;
        /**
         * F_CreateDate, like the other date fields here, is stored as text. Comparing two such
         * Strings with compareTo orders them character by character, which matches time order only
         * if both use one fixed format.
         */
        private String F_CreateDate;
        private String Charger;
        private String RiskLever;
        private String RiskType;
        /**
         * A String status compared with == checks identity, so a value read at runtime and the
         * literal "1" can test unequal even when both hold "1". Use equals.
         */
        private String status;
        private String statusStr;
        private String F_Department;
        private String Publisher;
        private String RiskArea;
        private String SonArea;
        private String Handles;
        private String CheckItems;
        /**
         * HandleDate1 and HandleDate2 are two separate values, and nothing here checks that one
         * comes before the other.
         */
        private String HandleDate1;
        private String HandleDate2;
        private String CompleteTime;
        private String ImproveRemark;
        /**
         * ImproveImg and PublishImg are plain Strings, and no format is enforced on them.
         */
        private String ImproveImg;
        private String checkTypeStr;
        /**
         * HandleTimes is text, so numeric use needs parsing. For example, Integer.parseInt("3")
         * gives 3, while null or non-numeric text throws NumberFormatException.
         */
        private String HandleTimes;
        /**
         * checkType and checkTypeStr are stored separately, and setting one does not update the
         * other.
         */
        private String checkType;
        private String PublishImg;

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

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String F_CreateDate) {
            this.F_CreateDate = F_CreateDate;
        }

        public String getCharger() {
            return Charger;
        }

        public void setCharger(String Charger) {
            this.Charger = Charger;
        }

        public String getRiskLever() {
            return RiskLever;
        }

        public void setRiskLever(String RiskLever) {
            this.RiskLever = RiskLever;
        }

        public String getRiskType() {
            return RiskType;
        }

        public void setRiskType(String RiskType) {
            this.RiskType = RiskType;
        }

        /**
         * Returns the per-record String status, which is separate from the outer int returned by
         * MyRiskDetailModel.getStatus.
         */
        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public void setStatusStr(String statusStr) {
            this.statusStr = statusStr;
        }

        public String getF_Department() {
            return F_Department;
        }

        public void setF_Department(String F_Department) {
            this.F_Department = F_Department;
        }

        public String getPublisher() {
            return Publisher;
        }

        public void setPublisher(String Publisher) {
            this.Publisher = Publisher;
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

        public String getHandles() {
            return Handles;
        }

        public void setHandles(String Handles) {
            this.Handles = Handles;
        }

        public String getCheckItems() {
            return CheckItems;
        }

        public void setCheckItems(String CheckItems) {
            this.CheckItems = CheckItems;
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

        public String getCompleteTime() {
            return CompleteTime;
        }

        public void setCompleteTime(String CompleteTime) {
            this.CompleteTime = CompleteTime;
        }

        public String getImproveRemark() {
            return ImproveRemark;
        }

        public void setImproveRemark(String ImproveRemark) {
            this.ImproveRemark = ImproveRemark;
        }

        public String getImproveImg() {
            return ImproveImg;
        }

        public void setImproveImg(String ImproveImg) {
            this.ImproveImg = ImproveImg;
        }

        public String getCheckTypeStr() {
            return checkTypeStr;
        }

        public void setCheckTypeStr(String checkTypeStr) {
            this.checkTypeStr = checkTypeStr;
        }

        public String getHandleTimes() {
            return HandleTimes;
        }

        public void setHandleTimes(String HandleTimes) {
            this.HandleTimes = HandleTimes;
        }

        public String getCheckType() {
            return checkType;
        }

        public void setCheckType(String checkType) {
            this.checkType = checkType;
        }

        public String getPublishImg() {
            return PublishImg;
        }

        public void setPublishImg(String PublishImg) {
            this.PublishImg = PublishImg;
        }
    }
}
