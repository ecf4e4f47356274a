/*
 * Feeds a ViewPager from two parallel lists that addFrag fills together: the fragment and the
 * title at the same index describe one page. FragmentStatePagerAdapter calls getCount and getItem
 * to build pages, and getPageTitle supplies tab labels.
 */
package com.norridor.douprehos.EduBaseManager.CommonAdapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CustomFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<CharSequence> mFragmentTitleList = new ArrayList<>();

    public CustomFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Both lists are final and initialised, so the null test never fails. A position past the
        // end returns null instead of throwing.
        if(mFragmentList != null && mFragmentList.size()>position) {
            return mFragmentList.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        int count = mFragmentList != null ? mFragmentList.size() : 0;
        return count;
    }

    public void addFrag(Fragment fragment, CharSequence title) {
        // Both lists are appended together to keep their indexes aligned.
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    public void cleanFrag() {
        // Clearing does not tell the pager, so callers still need notifyDataSetChanged.
        mFragmentList.clear();
        mFragmentTitleList.clear();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No bounds check: a position past the end throws IndexOutOfBoundsException.
        return mFragmentTitleList.get(position);
    }

}
