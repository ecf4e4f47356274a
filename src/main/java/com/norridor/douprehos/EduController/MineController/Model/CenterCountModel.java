/*
 * Holds a response made of an int status, a message and a list of DataBean entries, each of which
 * groups five lists of count records. Data goes in through the setters and comes back unchanged
 * through the getters, with nothing computed, checked or copied along the way. The grade, danger
 * and peril records share the same four String fields, while the receive and publish records carry
 * their own sets of counters. All counts are Strings, so any arithmetic or comparison needs
 * parsing by the caller. Fields that were never set keep their Java defaults: 0 for status and
 * null for every String and List.
 */
package com.norridor.douprehos.EduController.MineController.Model;

import java.util.List;

public class CenterCountModel {

    /**
     * status is a primitive int, so an unset value reads as 0 and cannot be told apart from a real
     * 0.
     */
    private int status;
    private String message;
    /**
     * data is null until setData is called, so callers that iterate it must handle null as well as
     * an empty list.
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

    /**
     * Returns the stored list itself, so changes made through the returned list are seen by this
     * object and by anyone else holding it.
     */
    public List<DataBean> getData() {
        return data;
    }

    /**
     * Stores the reference as given, without a copy, so a later change to the caller's list shows
     * up here. Null is accepted.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One entry of data. Each of its five lists can independently be null, empty or hold several
     * records, and nothing ties their lengths together.
     */
    public static class DataBean {
        /**
         * ariskGrades, ariskDangers and ariskPerils hold records with the same four fields, but
         * they are separate types, so a record of one cannot be placed in another's list.
         */
        private List<AriskGradesBean> ariskGrades;
        private List<AriskDangersBean> ariskDangers;
        private List<AriskPerilsBean> ariskPerils;
        /**
         * The name ariskRreceives also appears in getAriskRreceives and setAriskRreceives, so
         * renaming the field means renaming both accessors and every caller.
         */
        private List<AriskRreceivesBean> ariskRreceives;
        private List<AriskPublishsBean> ariskPublishs;

        public List<AriskGradesBean> getAriskGrades() {
            return ariskGrades;
        }

        public void setAriskGrades(List<AriskGradesBean> ariskGrades) {
            this.ariskGrades = ariskGrades;
        }

        public List<AriskDangersBean> getAriskDangers() {
            return ariskDangers;
        }

        public void setAriskDangers(List<AriskDangersBean> ariskDangers) {
            this.ariskDangers = ariskDangers;
        }

        public List<AriskPerilsBean> getAriskPerils() {
            return ariskPerils;
        }

        public void setAriskPerils(List<AriskPerilsBean> ariskPerils) {
            this.ariskPerils = ariskPerils;
        }

        public List<AriskRreceivesBean> getAriskRreceives() {
            return ariskRreceives;
        }

        public void setAriskRreceives(List<AriskRreceivesBean> ariskRreceives) {
            this.ariskRreceives = ariskRreceives;
        }

        public List<AriskPublishsBean> getAriskPublishs() {
            return ariskPublishs;
        }

        public void setAriskPublishs(List<AriskPublishsBean> ariskPublishs) {
            this.ariskPublishs = ariskPublishs;
        }

        /**
         * Four risk counts kept as Strings. Adding two of them directly concatenates, so "2" + "3"
         * gives "23" rather than 5. Callers must parse first, and Integer.parseInt throws
         * NumberFormatException on null or non-numeric text.
         */
        public static class AriskGradesBean {

            /**
             * The field order here differs from the accessor order below, and neither order
             * affects behaviour.
             */
            private String moreRisk;
            private String lowRisk;
            private String majorRisk;
            private String commonlyRisk;

            public String getMajorRisk() {
                return majorRisk;
            }

            public void setMajorRisk(String majorRisk) {
                this.majorRisk = majorRisk;
            }

            public String getMoreRisk() {
                return moreRisk;
            }

            public void setMoreRisk(String moreRisk) {
                this.moreRisk = moreRisk;
            }

            public String getCommonlyRisk() {
                return commonlyRisk;
            }

            public void setCommonlyRisk(String commonlyRisk) {
                this.commonlyRisk = commonlyRisk;
            }

            public String getLowRisk() {
                return lowRisk;
            }

            public void setLowRisk(String lowRisk) {
                this.lowRisk = lowRisk;
            }
        }

        /**
         * Has the same four String fields as AriskGradesBean but is a distinct type, so a change
         * to one of the three risk classes is not applied to the others.
         */
        public static class AriskDangersBean {

            private String moreRisk;
            private String lowRisk;
            private String majorRisk;
            private String commonlyRisk;

            public String getMajorRisk() {
                return majorRisk;
            }

            public void setMajorRisk(String majorRisk) {
                this.majorRisk = majorRisk;
            }

            public String getMoreRisk() {
                return moreRisk;
            }

            public void setMoreRisk(String moreRisk) {
                this.moreRisk = moreRisk;
            }

            public String getCommonlyRisk() {
                return commonlyRisk;
            }

            public void setCommonlyRisk(String commonlyRisk) {
                this.commonlyRisk = commonlyRisk;
            }

            public String getLowRisk() {
                return lowRisk;
            }

            public void setLowRisk(String lowRisk) {
                this.lowRisk = lowRisk;
            }
        }

        /**
         * A third copy of the four-field risk record, used only by the ariskPerils list.
         */
        public static class AriskPerilsBean {

            private String moreRisk;
            private String lowRisk;
            private String majorRisk;
            private String commonlyRisk;

            public String getMajorRisk() {
                return majorRisk;
            }

            public void setMajorRisk(String majorRisk) {
                this.majorRisk = majorRisk;
            }

            public String getMoreRisk() {
                return moreRisk;
            }

            public void setMoreRisk(String moreRisk) {
                this.moreRisk = moreRisk;
            }

            public String getCommonlyRisk() {
                return commonlyRisk;
            }

            public void setCommonlyRisk(String commonlyRisk) {
                this.commonlyRisk = commonlyRisk;
            }

            public String getLowRisk() {
                return lowRisk;
            }

            public void setLowRisk(String lowRisk) {
                this.lowRisk = lowRisk;
            }
        }

        /**
         * Twelve counters, all Strings, with accessors in a different order from the fields.
         * Nothing here relates the counters to each other, so no total or consistency between them
         * is kept.
         */
        public static class AriskRreceivesBean {

            /**
             * zhenggaiCount and xunjianCount keep their names as they stand, and so do their
             * accessors getZhenggaiCount/setZhenggaiCount and getXunjianCount/setXunjianCount.
             */
            private String zhenggaiCount;
            private String xunjianCount;
            private String expiredCount;
            private String processingCount;
            private String cancelCount;
            private String pendingCount;
            private String finishCount;
            /**
             * morAndNoonCount and noticeCount also appear in AriskPublishsBean, but the two
             * classes share no code, so each value is held separately per record.
             */
            private String morAndNoonCount;
            private String noticeCount;
            private String healthCount;
            private String tranCount;
            private String appointCount;

            public String getHealthCount() {
                return healthCount;
            }

            public void setHealthCount(String healthCount) {
                this.healthCount = healthCount;
            }

            public String getMorAndNoonCount() {
                return morAndNoonCount;
            }

            public void setMorAndNoonCount(String morAndNoonCount) {
                this.morAndNoonCount = morAndNoonCount;
            }

            public String getNoticeCount() {
                return noticeCount;
            }

            public void setNoticeCount(String noticeCount) {
                this.noticeCount = noticeCount;
            }

            public String getExpiredCount() {
                return expiredCount;
            }

            public void setExpiredCount(String expiredCount) {
                this.expiredCount = expiredCount;
            }

            public String getPendingCount() {
                return pendingCount;
            }

            public void setPendingCount(String pendingCount) {
                this.pendingCount = pendingCount;
            }

            public String getProcessingCount() {
                return processingCount;
            }

            public void setProcessingCount(String processingCount) {
                this.processingCount = processingCount;
            }

            public String getFinishCount() {
                return finishCount;
            }

            public void setFinishCount(String finishCount) {
                this.finishCount = finishCount;
            }

            public String getCancelCount() {
                return cancelCount;
            }

            public void setCancelCount(String cancelCount) {
                this.cancelCount = cancelCount;
            }

            public String getXunjianCount() {
                return xunjianCount;
            }

            public void setXunjianCount(String xunjianCount) {
                this.xunjianCount = xunjianCount;
            }

            public String getZhenggaiCount() {
                return zhenggaiCount;
            }

            public void setZhenggaiCount(String zhenggaiCount) {
                this.zhenggaiCount = zhenggaiCount;
            }

            public String getTranCount() {
                return tranCount;
            }

            public void setTranCount(String tranCount) {
                this.tranCount = tranCount;
            }

            public String getAppointCount() {
                return appointCount;
            }

            public void setAppointCount(String appointCount) {
                this.appointCount = appointCount;
            }
        }

        /**
         * Holds three counts plus healthStatus, which is not named as a count. It is still a plain
         * String, and its content is not checked.
         */
        public static class AriskPublishsBean {

            private String morAndNoonCount;
            private String riskCount;
            private String healthStatus;
            private String noticeCount;

            /**
             * Returns riskCount as stored, or null if setRiskCount was never called.
             */
            public String getRiskCount() {
                return riskCount;
            }

            public void setRiskCount(String riskCount) {
                this.riskCount = riskCount;
            }

                public String getMorAndNoonCount() {
                return morAndNoonCount;
            }

            public void setMorAndNoonCount(String morAndNoonCount) {
                this.morAndNoonCount = morAndNoonCount;
            }

            public String getNoticeCount() {
                return noticeCount;
            }

            public void setNoticeCount(String noticeCount) {
                this.noticeCount = noticeCount;
            }

            public String getHealthStatus() {
                return healthStatus;
            }

            public void setHealthStatus(String healthStatus) {
                this.healthStatus = healthStatus;
            }
        }
    }
}
