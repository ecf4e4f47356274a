/*
 * Holds a class list response whose entries pair a string ID with a ClassName. GradeModel reuses
 * this whole shape by extending it, so changing fields here changes grades too.
 */
package com.norridor.douprehos.EduModel.MineModel;

import java.util.List;

/**
 * 班级列表（ClassName 为班级名）
 */
public class ClassModel {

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
        private String ClassName;

        public String getID() {
            return ID;
        }

        public String getClassName() {
            return ClassName;
        }
    }
}
