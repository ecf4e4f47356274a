/*
 * Holds the list of people who can be assigned: a status, a message, and entries that pair a user
 * ID with a real name. RiskChargersModel extends it unchanged for the charger list.
 */
package com.norridor.douprehos.EduController.ReleaseInfoController.Model;

import java.util.List;

/**
 * 可指派人员列表
 */
public class RiskHandlersModel {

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

        private String F_UserId;
        private String F_RealName;

        public String getF_UserId() {
            return F_UserId;
        }

        public String getF_RealName() {
            return F_RealName;
        }
    }
}
