/*
 * Holds the camera list returned for one area: a status, a message, and entries that give each
 * device's ID and title.
 */
package com.norridor.douprehos.EduController.MineController.Model;

import java.util.List;

/**
 * 区域下的摄像头列表
 */
public class VideoListModel {

    private int status;
    private String message;
    /**
     * Stays null unless filled, so check it before use.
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

        private String ID;
        private String F_DeviceTitle;

        public String getID() {
            return ID;
        }

        public String getF_DeviceTitle() {
            return F_DeviceTitle;
        }
    }
}
