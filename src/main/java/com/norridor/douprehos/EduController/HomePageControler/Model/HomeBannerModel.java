/*
 * Gson model of the home banner response. Fields are filled by name through reflection, so each
 * field name must match its JSON key, e.g. Img.
 */
package com.norridor.douprehos.EduController.HomePageControler.Model;

import java.util.List;

/**
 * 首页广告图，Img 为相对路径
 */
public class HomeBannerModel {

    private int status;
    private String message;
    private List<DataEntity> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataEntity> getData() {
        return data;
    }

    public static class DataEntity {

        /**
         * The capitalised name matches the JSON key.
         */
        private String Img;

        public String getImg() {
            return Img;
        }
    }
}
