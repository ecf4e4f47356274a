/*
 * Hosts four list tabs of the same fragment type in a ViewPager with fixed tabs. The scanning code
 * and source type come from the launching Intent and are handed to each fragment together with its
 * tab index, so the tabs differ only in that index. Results coming back to the activity make the
 * matching tabs reload through the fragments kept in fragmentInfos.
 */
package com.norridor.douprehos.EduController.MineController.SafeInspectionController;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.norridor.douprehos.EduBaseManager.BaseViewManager.BaseActivity;
import com.norridor.douprehos.EduController.HomePageControler.TabUtils.FragmentInfo;
import com.norridor.douprehos.EduController.HomePageControler.TabUtils.TablayoutAdapter;
import com.norridor.douprehos.R;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_safe_inspection)
public class SafeInspectionActivity extends BaseActivity {

    @ViewInject(R.id.tab_safe_inspection)
    private XTabLayout tab_safe_inspection;
    @ViewInject(R.id.vp_safe_inspection)
    private ViewPager vp_safe_inspection;

    /**
     * Built once by getItemList and later read by index in onActivityResult, so its order must
     * match titleName.
     */
    private List<FragmentInfo> fragmentInfos = new ArrayList<>();
    private String[] titleName = new String[]{"巡检", "整改", "已完成", "未完成"};

    /**
     * Both values are read from the Intent in initView; the code is null if that extra is absent,
     * and typeFrom falls back to 0.
     */
    private String scanningCode = "";
    private int typeFrom = 0;

    @Override
    public void initView(String stringExtra) {
        super.initView("安全巡检");

        scanningCode = getIntent().getStringExtra("ScanningCode");
        typeFrom = getIntent().getIntExtra("TypeFrom", 0);

        InitViewPager();
    }

    public List<FragmentInfo> getItemList(){

        // Fills the list only when it is empty, so repeated calls return the same fragments
        // instead of adding a second set. Tab i is created with index i, so the third title gets
        // 2.
        if (fragmentInfos.size() == 0) {
            for (int i = 0; i < titleName.length; i++) {
                fragmentInfos.add(new FragmentInfo(titleName[i], SafeInspectionFragment.newInstance(scanningCode, typeFrom, i)));
            }
        }

        return fragmentInfos;
    }

    private void InitViewPager() {

        // The adapter is set before setupWithViewPager links the tab layout to this pager, and the
        // first tab is selected last.
        vp_safe_inspection.setAdapter(new TablayoutAdapter(getSupportFragmentManager(),getItemList()));

        tab_safe_inspection.setupWithViewPager(vp_safe_inspection);
        tab_safe_inspection.setTabMode(XTabLayout.MODE_FIXED);

        vp_safe_inspection.setCurrentItem(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 4051 reloads only the first tab, and 1055 reloads the second and third tabs. The
        // casts rely on every entry being a SafeInspectionFragment.
        // 视图还没建（或页面重建后未用上）的页面不刷新，建视图时它自己会加载
        if (resultCode == 4051) {
            SafeInspectionFragment fragment = (SafeInspectionFragment) fragmentInfos.get(0).fragment;
            if (fragment.getView() != null)
                fragment.onLoadDataRefresh();
        } else if (resultCode == 1055) {
            SafeInspectionFragment fragment1 = (SafeInspectionFragment) fragmentInfos.get(1).fragment;
            if (fragment1.getView() != null)
                fragment1.onLoadDataRefresh();
            SafeInspectionFragment fragment2 = (SafeInspectionFragment) fragmentInfos.get(2).fragment;
            if (fragment2.getView() != null)
                fragment2.onLoadDataRefresh();
        }
    }
}
