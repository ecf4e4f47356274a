/*
 * Pairs a tab title with the Fragment instance that the pager shows for that tab.
 */
package com.norridor.douprehos.EduController.HomePageControler.TabUtils;

import androidx.fragment.app.Fragment;

/**
 * 一个标签页：标题和页面。调用方直接读 fragment 调用页面的方法，
 * TablayoutAdapter 显示的就是这个实例
 */
public class FragmentInfo {

    public String title;
    public Fragment fragment;

    public FragmentInfo(String title, Fragment fragment) {
        this.title = title;
        this.fragment = fragment;
    }
}
