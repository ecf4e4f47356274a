/*
 * Binds a fragment's @ViewInject fields through xUtils against the fragment's root view.
 */
package com.norridor.douprehos.EduUtils;

import androidx.fragment.app.Fragment;

import org.xutils.x;

/**
 * Fragment 的 @ViewInject 注入
 */
public class ViewInjectUtils {

    public static void fragmentInject(Fragment fragment) {
        // getView returns null until onCreateView has returned, so call this from onViewCreated or
        // later.
        x.view().inject(fragment, fragment.getView());
    }
}
