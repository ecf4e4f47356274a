/*
 * Holds a video-area list response: an int status, a message, and a list of entries that each pair
 * an area ID with its area name.
 */
package com.norridor.douprehos.EduController.MineController.Model;

import java.util.List;

/**
 * 视频区域列表
 */
public class AreaListModel {

    private int status;
    private String message;
    /**
     * Stays null unless filled, so check it before iterating.
     */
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

        private String F_AreaID;
        private String F_AreaName;

        public String getF_AreaID() {
            return F_AreaID;
        }

        public String getF_AreaName() {
            return F_AreaName;
        }
    }
}
