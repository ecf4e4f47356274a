/*
 * A mutable holder for one banner item: an image URL, a title and a view type, set through the
 * constructor and read as public fields, as ImageNetAdapter does with imageUrl.
 */
package com.norridor.douprehos.EduUtils.MyBanner;

/**
 * 轮播图的一项
 */
public class DataBean {

    public String imageUrl;
    public String title;
    public int viewType;

    public DataBean(String imageUrl, String title, int viewType) {
        this.imageUrl = imageUrl;
        this.title = title;
        this.viewType = viewType;
    }
}
