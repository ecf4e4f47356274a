/*
 * Holds a risk-rating response, a list of records with seven String fields each. All ratings
 * arrive as text, so any ratio described in the field comment is already computed when it is set.
 * Nothing in this class divides, rounds or compares values.
 */
package com.norridor.douprehos.EduController.MineController.Model;

import java.util.List;

public class RiskRatingModel {

    /**
     * Null until setMessage is called.
     */
    private String message;
    /**
     * 0 until setStatus is called.
     */
    private int status;
    /**
     * Null until setData is called, so readers must handle a missing list.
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
     * All seven values are independent Strings, and none is derived from another here.
     */
    public static class DataBean {
        /**
         * 风险等级评定方式
         * allRiskRating :全部风险项目评级
         * waitRiskRating  待整改+复查预警+不排查 /全部
         * needRiskRating  已排查的需要整改的/已排查
         * expireRiskRating 逾期整改/整改单
         * finishRiskRating 与时整改/整改单
         * noRiskRating 未到排查时间 /全部
         */

        private String RiskingRating;
        /**
         * Any number held here, such as a ratio, has to be parsed by the caller before it can be
         * used in arithmetic.
         */
        private String allRiskRating;
        private String waitRiskRating;
        private String needRiskRating;
        private String expireRiskRating;
        private String finishRiskRating;
        private String noRiskRating;

        public String getAllRiskRating() {
            return allRiskRating;
        }

        public void setAllRiskRating(String allRiskRating) {
            this.allRiskRating = allRiskRating;
        }

        public String getWaitRiskRating() {
            return waitRiskRating;
        }

        public void setWaitRiskRating(String waitRiskRating) {
            this.waitRiskRating = waitRiskRating;
        }

        /**
         * Stored separately from the six ratio fields. Setting those fields does not update it.
         */
        public String getRiskingRating() {
            return RiskingRating;
        }

        public void setRiskingRating(String RiskingRating) {
            this.RiskingRating = RiskingRating;
        }

        public String getNeedRiskRating() {
            return needRiskRating;
        }

        public void setNeedRiskRating(String needRiskRating) {
            this.needRiskRating = needRiskRating;
        }

        public String getFinishRiskRating() {
            return finishRiskRating;
        }

        public void setFinishRiskRating(String finishRiskRating) {
            this.finishRiskRating = finishRiskRating;
        }

        public String getNoRiskRating() {
            return noRiskRating;
        }

        public void setNoRiskRating(String noRiskRating) {
            this.noRiskRating = noRiskRating;
        }

        public String getExpireRiskRating() {
            return expireRiskRating;
        }

        public void setExpireRiskRating(String expireRiskRating) {
            this.expireRiskRating = expireRiskRating;
        }

    }
}
