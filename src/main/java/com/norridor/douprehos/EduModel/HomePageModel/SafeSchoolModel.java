/*
 * Holds a safety-education article list: a status, a message, and entries with a cover image,
 * title, brief and web address. HomeSafeSchoolModel's four article types extend this entry class,
 * so these fields define them as well.
 */
package com.norridor.douprehos.EduModel.HomePageModel;

import java.util.List;

/**
 * 安全教育文章列表，CoverImg、Webaddr 为相对路径
 */
public class SafeSchoolModel {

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

        /**
         * Because these are relative paths, callers must prefix a server base before loading them.
         */
        private String CoverImg;
        private String MainTitle;
        private String Brief;
        private String Webaddr;

        public String getCoverImg() {
            return CoverImg;
        }

        public String getMainTitle() {
            return MainTitle;
        }

        public String getBrief() {
            return Brief;
        }

        public String getWebaddr() {
            return Webaddr;
        }
    }
}
