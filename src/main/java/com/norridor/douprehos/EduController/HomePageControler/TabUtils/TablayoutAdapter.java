/*
 * Serves the FragmentInfo list to a ViewPager: the page for a position is the list's fragment, and
 * its title is the list's title.
 */
package com.norridor.douprehos.EduController.HomePageControler.TabUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 标签页的 ViewPager 适配器，标题供 XTabLayout.setupWithViewPager 使用。
 * 页面离开后只拆掉视图、保留实例，所以 FragmentInfo.fragment 一直是显示中的那个页面；
 * 只有当前页会进入 resumed，懒加载页面（LazyLoadFragment）以此判断自己是否可见
 */
public class TablayoutAdapter extends FragmentPagerAdapter {

    private List<FragmentInfo> listFragment;

    public TablayoutAdapter(FragmentManager fm, List<FragmentInfo> list) {
        // With this behaviour, pages other than the current one are kept at STARTED and only the
        // current page reaches RESUMED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.listFragment = list;
    }

    @Override
    public Fragment getItem(int position) {
        // The same instance is returned every time; the adapter calls this only when it has no
        // fragment for that position yet.
        return listFragment.get(position).fragment;
    }

    @Override
    public int getCount() {
        return listFragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return listFragment.get(position).title;
    }
}
