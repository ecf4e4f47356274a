/*
 * Holds a login response: an int status, a message and a list of account records. Even though the
 * fields describe a single account, they arrive in a list, so code that reads them must pick an
 * element and cope with a null or empty list. All account fields are Strings.
 */
package com.norridor.douprehos.EduController.MineController.Model;

import java.util.List;

/**
 * 登录model
 */

public class UserLoginModel {

    /**
     * F_UserId : 学生ID
     * F_Account : 学号
     * F_RealName : 姓名
     * F_HeadIcon : 头像
     * higher : 1校级，0为其他
     * F_DepartmentId : 部门id
     * accountType:账号类型
     */

    private String message;
    /**
     * 0 until setStatus is called.
     */
    private int status;
    /**
     * Null until setData is called. An empty list is also possible, so check both before reading
     * an element.
     */
    private List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Seven independent String fields, none derived from another.
     */
    public static class DataBean {

        private String F_UserId;
        private String F_Account;
        private String F_RealName;
        private String F_HeadIcon;
        /**
         * A String, so a check against the level codes must compare text. For example,
         * "1".equals(getHigher()) is true when the value is "1", while comparing it with the int 1
         * is not possible without parsing.
         */
        private String higher;
        private String F_DepartmentId;
        /**
         * Held as text, and no accepted values are checked here.
         */
        private String accountType;

        public String getF_UserId() {
            return F_UserId;
        }

        /**
         * The parameter has the same name as the field, so the this qualifier is what makes this
         * store the value. Without it, the line would assign the parameter to itself and leave the
         * field unchanged.
         */
        public void setF_UserId(String F_UserId) {
            this.F_UserId = F_UserId;
        }

        public String getF_Account() {
            return F_Account;
        }

        public void setF_Account(String F_Account) {
            this.F_Account = F_Account;
        }

        public String getF_RealName() {
            return F_RealName;
        }

        public void setF_RealName(String F_RealName) {
            this.F_RealName = F_RealName;
        }

        public String getF_HeadIcon() {
            return F_HeadIcon;
        }

        public void setF_HeadIcon(String F_HeadIcon) {
            this.F_HeadIcon = F_HeadIcon;
        }

        public String getHigher() {
            return higher;
        }

        public void setHigher(String higher) {
            this.higher = higher;
        }

        public String getF_DepartmentId() {
            return F_DepartmentId;
        }

        public void setF_DepartmentId(String F_DepartmentId) {
            this.F_DepartmentId = F_DepartmentId;
        }

        public String getAccountType() {
            return accountType;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }
    }
}
