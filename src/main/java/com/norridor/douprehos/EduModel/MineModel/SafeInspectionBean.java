/*
 * Mutable holder for one carousel page, built by the caller through setters, unlike the response
 * models. Fields ending in 1 describe the first inspection and those ending in 2 the second, with
 * the same four parts each: id, charger, title and date.
 */
package com.norridor.douprehos.EduModel.MineModel;

/**
 * 首页巡检轮播的一页：两条巡检（第二条可为空串）
 */
public class SafeInspectionBean {

    private String id1;
    private String charger1;
    private String title1;
    private String date1;
    /**
     * The second slot stays null until its setters are called, since the class gives no defaults;
     * a caller filling a one-item page decides what goes here.
     */
    private String id2;
    private String charger2;
    private String title2;
    private String date2;

    public String getId1() {
        return id1;
    }

    public void setId1(String id1) {
        this.id1 = id1;
    }

    public String getCharger1() {
        return charger1;
    }

    public void setCharger1(String charger1) {
        this.charger1 = charger1;
    }

    public String getTitle1() {
        return title1;
    }

    public void setTitle1(String title1) {
        this.title1 = title1;
    }

    public String getDate1() {
        return date1;
    }

    public void setDate1(String date1) {
        this.date1 = date1;
    }

    public String getId2() {
        return id2;
    }

    public void setId2(String id2) {
        this.id2 = id2;
    }

    public String getCharger2() {
        return charger2;
    }

    public void setCharger2(String charger2) {
        this.charger2 = charger2;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getDate2() {
        return date2;
    }

    public void setDate2(String date2) {
        this.date2 = date2;
    }
}
