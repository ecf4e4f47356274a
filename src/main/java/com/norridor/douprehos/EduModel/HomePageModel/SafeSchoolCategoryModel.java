/*
 * Holds the safety-education category list: a status, a message, and one entry per tab, each with
 * an ID and a type name.
 */
package com.norridor.douprehos.EduModel.HomePageModel;

import java.util.List;

/**
 * 安全教育分类（每类一个标签页）
 */
public class SafeSchoolCategoryModel {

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
        private String TypeName;

        public String getID() {
            return ID;
        }

        public String getTypeName() {
            return TypeName;
        }
    }
}
