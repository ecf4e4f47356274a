/*
 * Holds a risk-area list response: a status, a message, and entries with an ID and an area name.
 * RiskAreaPointModel extends it unchanged to hold the points within an area.
 */
package com.norridor.douprehos.EduController.ReleaseInfoController.Model;

import java.util.List;

/**
 * 风险区域列表
 */
public class RiskAreaModel {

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
        private String AreaName;

        public String getID() {
            return ID;
        }

        public String getAreaName() {
            return AreaName;
        }
    }
}
