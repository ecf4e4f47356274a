/*
 * Holds a scan-code risk handling list response: status, message and entries that extend the risk
 * handler list entry with an IsHandle string. Only getters exist, so nothing here sets the values.
 */
package com.norridor.douprehos.EduModel.HomePageModel;

import com.norridor.douprehos.EduController.MineController.Model.RiskHandlerListModel;

import java.util.List;

/**
 * 扫码风险处理列表：风险处理列表的条目加 IsHandle（"1" 表示不是本人处理）
 */
public class ScanCodeInspectionZhModel {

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

    public static class DataBean extends RiskHandlerListModel.DataBean {

        private String IsHandle;

        public String getIsHandle() {
            return IsHandle;
        }
    }
}
