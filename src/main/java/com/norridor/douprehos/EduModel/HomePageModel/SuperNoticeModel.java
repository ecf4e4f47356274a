/*
 * Holds a notice list response with status, message and entries of title, creation date, publisher
 * and remark, all kept as strings with getters only.
 */
package com.norridor.douprehos.EduModel.HomePageModel;

import java.io.Serializable;
import java.util.List;

/**
 * 通知列表（上级通知 / 我发布的通知 / 首页滚动通知），DataBean 作为 Intent 参数传给通知详情
 */
public class SuperNoticeModel {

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
     * Serializable lets a whole entry be written into a Bundle, and its four String fields are
     * serializable too, so nothing blocks that.
     */
    public static class DataBean implements Serializable {

        private String MainTitle;
        private String F_CreateDate;
        private String Publisher;
        private String Remark;

        public String getMainTitle() {
            return MainTitle;
        }

        public String getF_CreateDate() {
            return F_CreateDate;
        }

        public String getPublisher() {
            return Publisher;
        }

        public String getRemark() {
            return Remark;
        }
    }
}
