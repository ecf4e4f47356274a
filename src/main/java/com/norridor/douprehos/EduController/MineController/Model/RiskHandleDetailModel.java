/*
 * Holds a response with an int status, a message and a list of DataBean records, each a flat set
 * of String fields for one risk item. Both the outer class and DataBean implement Serializable, so
 * a filled instance can be written with Java object serialization when the List it holds is itself
 * serializable, as ArrayList is. Values go in through setters and come back unchanged, with
 * nothing parsed, validated or copied. DataBean carries the same 23 fields as
 * MyRiskDetailModel.DataBean plus four more, but the two are unrelated types.
 */
package com.norridor.douprehos.EduController.MineController.Model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes that value, and forms serialized earlier then fail to read with
 * InvalidClassException.
 */
public class RiskHandleDetailModel implements Serializable{

    private int status;
    private String message;
    /**
     * For serialization to succeed, the list implementation and every element in it must be
     * serializable. DataBean is, and a null list is also written without error.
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
     * DataBean is a static nested class, so it holds no reference to an outer instance and can be
     * serialized or passed around on its own.
     */
    public static class DataBean implements Serializable{

        private String ID;
        private String MainTitle;
        private String F_CreateDate;
        private String Charger;
        private String RiskLever;
        private String RiskType;
        /**
         * A String status sits alongside the outer int status, so compare it with equals, not ==.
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
         * HandleDate1 and HandleDate2 are independent text values, and nothing checks that one
         * comes before the other.
         */
        private String HandleDate1;
        private String HandleDate2;
        private String CompleteTime;
        private String ImproveRemark;
        private String ImproveImg;
        private String checkTypeStr;
        private String HandleTimes;
        private String checkType;
        /**
         * IsUptoPresident is a String rather than a boolean, so any test on it compares text. Null
         * means it was never set.
         */
        private String IsUptoPresident;
        /**
         * UptoManids, WeekdaysStr and CancelYichangManid appear only in this class among the five
         * models here, so code copying values from another model leaves them null.
         */
        private String UptoManids;
        private String WeekdaysStr;
        private String CancelYichangManid;
        private String PublishImg;

        public String getCancelYichangManid() {
            return CancelYichangManid;
        }

        /**
         * The parameter is named cancelYichangManid with a lower-case c, so the unqualified
         * assignment reaches the field CancelYichangManid. If the parameter had the field's exact
         * name, the statement would assign the parameter to itself and leave the field unchanged.
         */
        public void setCancelYichangManid(String cancelYichangManid) {
            CancelYichangManid = cancelYichangManid;
        }

        public String getIsUptoPresident() {
            return IsUptoPresident;
        }

        public void setIsUptoPresident(String IsUptoPresident) {
            this.IsUptoPresident = IsUptoPresident;
        }

        public String getUptoManids() {
            return UptoManids;
        }

        public void setUptoManids(String UptoManids) {
            this.UptoManids = UptoManids;
        }

        public String getWeekdaysStr() {
            return WeekdaysStr;
        }

        public void setWeekdaysStr(String WeekdaysStr) {
            this.WeekdaysStr = WeekdaysStr;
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

        public String getPublishImg() {
            return PublishImg;
        }

        public void setPublishImg(String PublishImg) {
            this.PublishImg = PublishImg;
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

        /**
         * HandleTimes is returned as text. Numeric use needs parsing, and Integer.parseInt throws
         * NumberFormatException on null or non-numeric content.
         */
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


    }
}
