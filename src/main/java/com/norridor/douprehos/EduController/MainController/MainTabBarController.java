/*
 * Supplies the home tab bar's labels, icons and fragment classes as three parallel arrays read by
 * the same index. The middle entry has an empty label, the close image and a blank fragment,
 * matching the tab that sits under the "+" button.
 */
package com.norridor.douprehos.EduController.MainController;

import com.norridor.douprehos.EduController.MineController.CenterController.FragmentCenter;
import com.norridor.douprehos.R;

public class MainTabBarController {

    public static String[] getTabText() {

        String[] names = {"首页", "", "个人中心"};

        return names;
    }

    public static int[] getTabImg() {

        int[] imgags = {R.drawable.tab_home
                , R.drawable.main_close
                , R.drawable.tab_mine};

        return imgags;
    }

    @SuppressWarnings("rawtypes")
    public static Class[] getFragments() {

        Class[] fragments = {HomeFragment.class
                , BlankFragment.class
                , FragmentCenter.class};

        return fragments;
    }

}
