/*
 * Holds one risk-inspection-detail response as plain mutable data: an int status code, a text
 * message and a list of DataBean records, each with twenty-four String fields. No method computes
 * or checks anything. Each getter returns the field as stored and each setter overwrites it, so an
 * instance holds only what was last set. The outer class and DataBean both implement Serializable,
 * so a whole response, records included, can go through Java serialization as long as the list
 * given to setData is itself serializable.
 */
package com.norridor.douprehos.EduController.MineController.Model;

import java.io.Serializable;
import java.util.List;

/**
 * Response wrapper for one risk inspection detail.
 */
public class RiskInspectDetailModel implements Serializable {

    private String message;
    /**
     * Stays 0 until setStatus is called, because an int field cannot be null.
     */
    private int status;
    /**
     * Stays null until setData is called. After that it is the caller's own list object, not a
     * copy.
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
     * Returns null before setData has run, so callers that loop over the records must check for
     * that first.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Stores the given reference as it is. Later changes the caller makes to that list show up
     * through getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One record of the response. Every field is a String, including the dates, the times and the
     * status codes, so nothing here parses or checks their format.
     */
    public static class DataBean implements Serializable {

        private String Publisher;
        private String ID;
        private String HandleDate2;
        private String HandleDate1;
        private String RiskType;
        private String PublishImg;
        private String F_Department;
        private String WeekdaysStr;
        private String CheckItems;
        /**
         * Kept separately from checkTypeStr, and nothing here keeps the two in step. Each must be
         * set on its own.
         */
        private String checkType;
        private String RiskArea;
        private String RiskLever;
        private String Handles;
        private String Charger;
        private String SonArea;
        private String MainTitle;
        private String F_CreateDate;
        /**
         * A per-record text status, separate from the outer class's int status, which describes
         * the whole response.
         */
        private String status;
        /**
         * Set independently of status, so the two can disagree if only one of them is updated.
         */
        private String statusStr;
        private String ImproveImg;
        private String ImproveRemark;
        private String CompleteTime;
        private String checkTypeStr;
        private String HandleTimes;

        public String getWeekdaysStr() {
            return WeekdaysStr;
        }

        public void setWeekdaysStr(String weekdaysStr) {
            // The bare assignment reaches the field only because the parameter starts with a
            // lowercase letter. Renaming the parameter to WeekdaysStr would make it assign to
            // itself and leave the field unchanged.
            WeekdaysStr = weekdaysStr;
        }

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
            MainTitle = mainTitle;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public void setF_CreateDate(String f_CreateDate) {
            F_CreateDate = f_CreateDate;
        }

        public String getCharger() {
            return Charger;
        }

        public void setCharger(String charger) {
            Charger = charger;
        }

        public String getRiskLever() {
            return RiskLever;
        }

        public void setRiskLever(String riskLever) {
            RiskLever = riskLever;
        }

        public String getRiskType() {
            return RiskType;
        }

        public void setRiskType(String riskType) {
            RiskType = riskType;
        }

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

        public void setF_Department(String f_Department) {
            F_Department = f_Department;
        }

        public String getPublisher() {
            return Publisher;
        }

        public void setPublisher(String publisher) {
            Publisher = publisher;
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

        public String getHandles() {
            return Handles;
        }

        public void setHandles(String handles) {
            Handles = handles;
        }

        public String getCheckItems() {
            return CheckItems;
        }

        public void setCheckItems(String checkItems) {
            CheckItems = checkItems;
        }

        public String getPublishImg() {
            return PublishImg;
        }

        public void setPublishImg(String publishImg) {
            PublishImg = publishImg;
        }

        /**
         * HandleDate1 and HandleDate2 are stored independently, and no order between them is
         * enforced.
         */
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

        public String getCompleteTime() {
            return CompleteTime;
        }

        public void setCompleteTime(String completeTime) {
            CompleteTime = completeTime;
        }

        public String getImproveImg() {
            return ImproveImg;
        }

        public void setImproveImg(String improveImg) {
            ImproveImg = improveImg;
        }

        public String getImproveRemark() {
            return ImproveRemark;
        }

        public void setImproveRemark(String improveRemark) {
            ImproveRemark = improveRemark;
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

        public void setHandleTimes(String handleTimes) {
            HandleTimes = handleTimes;
        }

        public String getCheckType() {
            return checkType;
        }

        public void setCheckType(String checkType) {
            this.checkType = checkType;
        }
    }
}
