/*
 * Holds the response that resolves a scanned point into its area and point. Each entry carries
 * both names and both IDs as strings, next to a status and a message.
 */
package com.norridor.douprehos.EduController.ReleaseInfoController.Model;

import java.util.List;

/**
 * 扫码点位对应的区域和点位
 */
public class RiskAreaAndPointModel {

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

    /**
     * Each entry is flat: the area fields and point fields sit side by side, not nested.
     */
    public static class DataBean {

        private String AreaName;
        private String AreaID;
        private String PointName;
        private String PointID;

        public String getAreaName() {
            return AreaName;
        }

        public String getAreaID() {
            return AreaID;
        }

        public String getPointName() {
            return PointName;
        }

        public String getPointID() {
            return PointID;
        }
    }
}
