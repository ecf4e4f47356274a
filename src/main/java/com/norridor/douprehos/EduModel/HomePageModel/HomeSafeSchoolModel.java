/*
 * Holds the home-page article response. Each data entry carries four article lists: safety
 * education, school rules, drowning prevention and psychological safety. All four element types
 * are empty subclasses of SafeSchoolModel.DataBean, so every article has the same cover, title,
 * brief and web address fields. Any list that is not filled stays null.
 */
package com.norridor.douprehos.EduModel.HomePageModel;

import java.util.List;

/**
 * 首页安全教育 / 院内制度 / 防溺水 / 心理安全，四组文章同 SafeSchoolModel 的条目
 */
public class HomeSafeSchoolModel {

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

        private List<SafeBean> safe;
        private List<ZhiduBean> zhidu;
        private List<FangnishuiBean> fangnishui;
        private List<XinliBean> xinli;

        public List<SafeBean> getSafe() {
            return safe;
        }

        public List<ZhiduBean> getZhidu() {
            return zhidu;
        }

        public List<FangnishuiBean> getFangnishui() {
            return fangnishui;
        }

        public List<XinliBean> getXinli() {
            return xinli;
        }

        /**
         * Each empty subclass gives one list its own element type while all four share the same
         * fields.
         */
        public static class SafeBean extends SafeSchoolModel.DataBean {
        }

        public static class ZhiduBean extends SafeSchoolModel.DataBean {
        }

        public static class FangnishuiBean extends SafeSchoolModel.DataBean {
        }

        public static class XinliBean extends SafeSchoolModel.DataBean {
        }
    }
}
