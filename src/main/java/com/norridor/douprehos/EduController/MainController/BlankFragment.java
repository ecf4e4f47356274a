/*
 * Placeholder page whose view is an empty FrameLayout.
 */
package com.norridor.douprehos.EduController.MainController;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * 底部中间按钮占位的空白页，MainActivity 不会切换到它
 */
public class BlankFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated; the container is not used.
        return new FrameLayout(inflater.getContext());
    }
}
