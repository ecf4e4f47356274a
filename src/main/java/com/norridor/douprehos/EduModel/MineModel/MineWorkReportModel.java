/*
 * Holds a work report list response with status, message and entries of publisher, creation date
 * and remark.
 */
package com.norridor.douprehos.EduModel.MineModel;

import java.util.List;

/**
 * 工作汇报列表（我的汇报 / 汇报中心）
 */
public class MineWorkReportModel {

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
     * Entries carry no ID field, so a row can be told apart only by its publisher, date and
     * remark.
     */
    public static class DataBean {

        private String Publisher;
        private String F_CreateDate;
        private String Remark;

        public String getPublisher() {
            return Publisher;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public String getRemark() {
            return Remark;
        }
    }
}
