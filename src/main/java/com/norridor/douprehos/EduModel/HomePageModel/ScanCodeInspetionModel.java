/*
 * Holds a scan-code inspection list response: status, message and entries that extend the safe
 * inspection list entry with an IsHandle string. Only getters exist, so nothing here sets the
 * values.
 */
package com.norridor.douprehos.EduModel.HomePageModel;

import com.norridor.douprehos.EduModel.MineModel.SafeInspectionListModel;

import java.util.List;

/**
 * 扫码巡检列表：安全巡检列表的条目加 IsHandle（"1" 表示不是本人处理）
 */
public class ScanCodeInspetionModel {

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

    public static class DataBean extends SafeInspectionListModel.DataBean {

        private String IsHandle;

        public String getIsHandle() {
            return IsHandle;
        }
    }
}
